/*
 * Empties the bottom sheet fragment's list adapter and fully redraws it; without an adapter
 * nothing happens.
 */
package com.zoho.desk.platform.sdk.ui.fragments

internal class AdapterCacheResetAction(
    private val owner: BottomSheetFragment,
) : (Boolean) -> Unit {
    override fun invoke(force: Boolean) {
        owner.listAdapter?.let { adapter ->
            adapter.items.clear()
            adapter.notifyDataSetChanged()
        }
    }
}
