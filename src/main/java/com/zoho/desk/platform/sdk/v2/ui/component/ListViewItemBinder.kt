/*
 * Callback that rebinds the list view as a group item on each emission. The Int is not read; item,
 * view data and listener all come from the list view itself.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.v2.ui.component.listview.ItemStyleChangeHandler
import com.zoho.desk.platform.sdk.v2.ui.component.listview.ListViewComponent
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindGroupItem

class ListViewItemBinder(
    private val listView: ListViewComponent
) : (Int?) -> Unit {

    override fun invoke(itemVisibility: Int?) {
        bindGroupItem(
            listView,
            listView.item,
            listView.zpViewData,
            listView.componentListener,
            ItemStyleChangeHandler(listView)
        )
    }
}
