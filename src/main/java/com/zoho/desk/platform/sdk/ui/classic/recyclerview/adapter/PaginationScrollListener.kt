package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

/**
 * A scroll listener for RecyclerView to load more items when the user reaches the bottom of the list.
 *
 * @param adapter The adapter associated with the RecyclerView.
 * @param loadMoreListener The listener to trigger loading more items.
 */
class PaginationScrollListener(
    private val adapter: BaseListAdapter,
    private val loadMoreListener: LoadMoreListener<ZPlatformContentPatternData>
) :
    RecyclerView.OnScrollListener() {

    /**
     * Called when the RecyclerView is scrolled.
     *
     * @param recyclerView The RecyclerView that is being scrolled.
     * @param dx The scroll offset in the x direction.
     * @param dy The scroll offset in the y direction.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Skips upward scrolls, a load already in flight (loader row shown), lists shorter than
        // the threshold, and lists with no further pages.
        if (dy < 0 || adapter.loaderShown || adapter.items.size < adapter.loadMoreThreshold || !adapter.hasMore) {
            return  // Not scrolling down or no more items need to be loaded.
        }

        val listSize = adapter.items.size + adapter.headerCount
        // Throws ClassCastException unless the RecyclerView uses a LinearLayoutManager.
        val manager = recyclerView.layoutManager as LinearLayoutManager
        val totalVisibleItems = recyclerView.childCount
        val pastItems = manager.findFirstVisibleItemPosition()
        val position = listSize - adapter.headerCount

        // Example: 26 rows, 8 visible, first visible 8 gives 26 - 8 = 18 <= 8 + 10 = 18, so
        // loading starts with the last item.
        if ((listSize - totalVisibleItems) <= (pastItems + adapter.loadMoreThreshold)) {
            // Showing the loader first makes later scroll events return early until the page
            // arrives.
            adapter.setLoaderVisible(true)
            loadMoreListener.onLoadMore(adapter.items[position - 1] as ZPlatformContentPatternData)
        }
    }

    /**
     * Called when the scroll state of the RecyclerView changes.
     *
     * @param recyclerView The RecyclerView whose scroll state has changed.
     * @param newState The new scroll state.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }
}
