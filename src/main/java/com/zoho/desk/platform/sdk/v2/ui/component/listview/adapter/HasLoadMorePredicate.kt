package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter

/** True while the adapter shows its trailing load-more progress row. */
internal class HasLoadMorePredicate(private val adapter: BaseListAdapter) : () -> Boolean {
    override fun invoke(): Boolean = adapter.loadMoreEnabled && adapter.isLoadingMore
}
