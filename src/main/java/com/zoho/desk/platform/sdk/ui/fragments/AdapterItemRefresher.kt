/*
 * Removes each given pattern record from the bottom sheet's list adapter, in list order; nothing
 * happens while that adapter is null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class AdapterItemRefresher(private val recyclerFragment : BottomSheetFragment) : Function1<List<ZPlatformContentPatternData>, Unit> {
    override fun invoke(items: List<ZPlatformContentPatternData>) {
        items.forEach {
            recyclerFragment.listAdapter?.removeItem(it)
        }
    }
}
