/*
 * Answers a load-more request by reloading the list view with refresh set to true, ignoring the
 * template passed in.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.LoadMoreListener

internal class ContentChangeListener(
    private val listView: DefaultListView
) : LoadMoreListener<ZPlatformContentPatternData> {
    override fun onLoadMore(template: ZPlatformContentPatternData) {
        listView.loadData(refresh = true)
    }
}
