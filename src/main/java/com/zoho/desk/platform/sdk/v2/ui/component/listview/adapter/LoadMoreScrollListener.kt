/*
 * Requests the next page while the user scrolls forward near the end of the list. It appends a
 * progress row, marks the adapter as loading and passes the current item count to onLoadMore. It
 * stays idle while a load is pending, when the list is shorter than the interval, and after
 * canLoadMore is cleared.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(
    private val adapter: BaseListAdapter,
    private val loadMoreTrigger: LoadMoreTrigger
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Skip if scrolling up
        if (dy < 0 || adapter.isLoadingMore || adapter.itemCount < adapter.loadMoreIntervalCount || !adapter.canLoadMore)
            return

        val totalItemCount = adapter.itemCount
        // The cast needs a LinearLayoutManager or a subclass such as GridLayoutManager.
        val visibleItemCount = recyclerView.childCount
        val firstVisibleItem = (recyclerView.layoutManager as LinearLayoutManager)
            .findFirstVisibleItemPosition()

        // Example: 50 items, 10 visible, first visible 35, interval 5 gives 40 <= 40, so loading
        // starts.
        if ((totalItemCount- visibleItemCount) <= (firstVisibleItem + adapter.loadMoreIntervalCount)) {
            if(adapter.loadMoreEnabled)
                adapter.notifyItemInserted(adapter.itemCount)
            adapter.isLoadingMore = true
           loadMoreTrigger.adapter.onLoadMore(totalItemCount)
        }
    }
}
