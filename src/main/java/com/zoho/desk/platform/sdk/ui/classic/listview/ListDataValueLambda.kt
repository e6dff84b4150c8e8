/*
 * No-argument callback that, when run, reads the captured view data's list value at that moment
 * and passes its data, possibly null, to the list view.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class ListDataValueLambda(private val listView: DefaultListView, private val data: ZPlatformViewData) :
    (() -> Unit) {
    override fun invoke() {
        listView.setListData(data.listDataValue?.data)
    }

}
