/*
 * Empties the list screen's adapter and redraws it; nothing happens while the fragment has no
 * adapter.
 */
package com.zoho.desk.platform.sdk.ui.fragments

internal class ClearAdapterLambda(
    private val fragment: ListScreenFragment
) : (Boolean) -> Unit {
    override fun invoke(input: Boolean) {
        fragment.listAdapter?.apply {
            items.clear()
            notifyDataSetChanged()
        }
    }
}
