/*
 * Receives search results from the data bridge and hands them to the list view's adapter through
 * setItems, and is ignored when there is no adapter.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class SearchListDataLambda (private val listView: DefaultListView) :
    (ArrayList<ZPlatformContentPatternData>) -> Unit {
    override fun invoke(data: ArrayList<ZPlatformContentPatternData>) {
        listView.adapter?.setItems(data)
    }

}
