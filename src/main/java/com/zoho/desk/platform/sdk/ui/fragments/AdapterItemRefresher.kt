package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class AdapterItemRefresher(private val recyclerFragment : BottomSheetFragment) : Function1<List<ZPlatformContentPatternData>, Unit> {
    override fun invoke(p1: List<ZPlatformContentPatternData>) {
        // Items are removed one at a time. Nothing happens while there is no adapter.
        p1.forEach {
            recyclerFragment.listAdapter?.removeItem(it)
        }
    }
}
