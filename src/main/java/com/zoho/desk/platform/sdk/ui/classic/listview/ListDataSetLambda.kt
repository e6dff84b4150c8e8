/*
 * Callback that hands a fetched list of content items to the list view's adapter through setItems,
 * and does nothing when no adapter is attached.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class ListDataSetLambda(private val listView: DefaultListView) :
    (ArrayList<ZPlatformContentPatternData>) -> Unit {
    override fun invoke(data: ArrayList<ZPlatformContentPatternData>) {
        listView.adapter?.setItems(data)
    }

}
