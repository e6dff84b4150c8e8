package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

/**
 * Rebinds a list item view whenever its view data arrives, for the record it was built for.
 */
internal class ListViewListener(private val listItemView: ListItemView, private val recordId: String) : (ZPlatformViewData?) -> Unit {
    override fun invoke(viewData: ZPlatformViewData?) {
        listItemView.bindData(recordId, viewData)
    }
}
