package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

/**
 * Asked for the next page when a list scrolls near its end; template is the last item shown.
 */
interface LoadMoreListener<T> {
    fun onLoadMore(template: T)
}
