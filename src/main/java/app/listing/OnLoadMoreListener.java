package app.listing;

/**
 * This listener is used to fire onLoadMore event when scrolling to bottom
 */
public interface OnLoadMoreListener {
    /**
     * Called when scrolling to bottom and loadMore feature is set
     */
    void onLoadMore();
}
