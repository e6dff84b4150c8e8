package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter

/**
 * Marks an adapter whose list loads more rows on scrolling; LoadMoreScrollListener asks its
 * adapter for the next page.
 */
class LoadMoreTrigger(val adapter: BaseListAdapter)
