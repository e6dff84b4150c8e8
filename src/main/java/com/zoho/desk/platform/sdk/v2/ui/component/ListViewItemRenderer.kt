/*
 * Re-runs group-item binding for a ListViewComponent each time a String? value is emitted.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.v2.ui.component.listview.ItemStyleChangeHandler
import com.zoho.desk.platform.sdk.v2.ui.component.listview.ListViewComponent
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindGroupItem

/** Restyles the list when its conditional value changes. */
internal class ListViewItemRenderer(private val listView: ListViewComponent) : (String?) -> Unit {
    /**
     * The emitted value is unused; bindGroupItem takes the list's own item, view data and
     * listener, with a new ItemStyleChangeHandler on each call.
     */
    override fun invoke(value: String?) {
        bindGroupItem(listView, listView.item, listView.zpViewData, listView.componentListener, ItemStyleChangeHandler(listView))
    }
}
