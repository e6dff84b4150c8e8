/*
 * Supplies the adapter's lazy load-more trigger: a LoadMoreTrigger when the list's
 * loadMoreIntervalCount is positive, otherwise null.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter

class LoadMoreViewFactory(private val adapter: BaseListAdapter): () -> LoadMoreTrigger? {

    override fun invoke(): LoadMoreTrigger? {
        return if(adapter.listView.loadMoreIntervalCount > 0) {
            LoadMoreTrigger(adapter)
        } else {
            null
        }
    }

}
