/*
 * Receives item binders and attaches only those that are ZPListView to the list view.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.binder.core.util.ZPItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.listview.ListViewComponent

class ListViewBinderDispatcher(
    private val listView: ListViewComponent
) : (ZPItemBinder) -> Unit {

    override fun invoke(binder: ZPItemBinder) {
        // Any other ZPItemBinder fails this check and is dropped without effect.
        if (binder is ZPListView) {
            listView.attachBinder(binder)
        }
    }
}
