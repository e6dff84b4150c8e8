/*
 * A function object that passes a fetched list to the owner's adapter: grid lists append it
 * through ListPatternAdapter.appendItems, and other lists go to BaseListAdapter.setItems. If the
 * adapter is not of the expected type, the list is dropped with no error.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.ui.classic.listview.adapter.ListPatternAdapter
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.BaseListAdapter

internal class ListDataUpdater2(
    private val isGrid: Boolean,
    private val listOwner: DefaultListView
) : (ArrayList<ZPlatformContentPatternData>) -> Unit {

    override fun invoke(list: ArrayList<ZPlatformContentPatternData>) {
        if (isGrid) {
            (listOwner.adapter as? ListPatternAdapter)?.appendItems(list)
        } else {
            (listOwner.adapter as? BaseListAdapter)?.setItems(list)
        }
    }
}
