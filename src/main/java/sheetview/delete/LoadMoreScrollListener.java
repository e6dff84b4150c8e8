package sheetview.delete;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for infinite scrolling in a RecyclerView.
 *
 * Fixed threshold of 5 items, with enable/disable support.
 *
 * Usage:
 * <pre>
 * LoadMoreScrollListener scrollListener = new LoadMoreScrollListener(totalItems -> {
 *     // Load more data here
 *     // When done, call: scrollListener.setLoading(false);
 * });
 * recyclerView.addOnScrollListener(scrollListener);
 * </pre>
 */
public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private final LoadMoreListener listener;
    private boolean loading;
    private boolean enabled;
    private final int threshold;

    /**
     * Creates a LoadMoreScrollListener with a threshold of 5 items.
     */
    public LoadMoreScrollListener(LoadMoreListener listener) {
        this.listener = listener;
        this.enabled = true;
        this.threshold = 5;
    }

    /**
     * Returns true if a load-more operation is in progress.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Enable or disable scroll-based loading detection.
     *
     * @param enabled true to enable, false to disable
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Set the loading state. Call with false when load-more operation completes.
     *
     * @param loading true to mark as loading, false when done
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Checks only scrolls toward the end (dy > 0 or dx > 0); scrolling back never triggers a load.
     * super.onScrolled runs on every call, whether or not a load is started.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only check when scrolling down or horizontally
        if (dy > 0 || dx > 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int total = layoutManager != null ? layoutManager.getItemCount() : 0;
            
            // The layout manager must be a LinearLayoutManager or a subclass; any other type makes
            // this cast throw ClassCastException.
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItem = llm != null ? llm.findFirstVisibleItemPosition() : 0;
            int totalRowsVisible = recyclerView.getLayoutManager() != null
                    ? recyclerView.getLayoutManager().getChildCount()
                    : 0;

            // Check if we should load more
            if (!loading && listener != null && enabled) {
                // Fires when the first visible position reaches total - visible - threshold. With
                // 50 items and 10 visible, that is at position 35: 40 <= 35 + 5.
                if ((total - totalRowsVisible) <= firstVisibleItem + threshold) {
                    // Set before the callback so that a scroll during onLoadMore cannot fire it
                    // again. It stays true until setLoading(false).
                    loading = true;
                    listener.onLoadMore(total);
                }
            }
        }
        super.onScrolled(recyclerView, dx, dy);
    }

    /**
     * Interface to listen for scroll events and trigger load-more.
     */
    public interface LoadMoreListener {
        /**
         * Called when scrolling near the end of the list.
         * Implement your data loading logic here.
         *
         * @param totalItems Total item count in RecyclerView
         */
        void onLoadMore(int totalItems);
    }
}
