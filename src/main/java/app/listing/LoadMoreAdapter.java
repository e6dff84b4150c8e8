package app.listing;

import android.database.Cursor;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Serves one row per cursor row, plus one trailing footer row while loading is true. Data rows use
 * view type 1 and the footer uses view type 2.
 */
public abstract class LoadMoreAdapter extends RecyclerView.Adapter {
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so a non-empty first cursor is shown with the footer already attached.
     */
    private boolean loading = true;
    private boolean awaitingData = true; // request has been made to update the data set
    private boolean loadMoreEnabled = true;

    private int visibleThreshold = 5;
    private int firstVisibleItem;
    private int visibleItemCount;   // number of items currently visible
    private int totalItemCount;
    private LinearLayoutManager layoutManager = null;
    protected RecyclerView recyclerView = null;
    private OnLoadMoreListener loadMoreListener = null;

    private Cursor cursor;

    /**
     * Store the Cursor for the list data &amp; the RecyclerView to serve to.
     *
     * @param recyclerView     RecyclerView that is the source of Scroll events
     * @param cursor           Cursor to serve as the data
     * @param loadMoreListener listener notified when more data should be loaded
     */
    public LoadMoreAdapter(RecyclerView recyclerView, Cursor cursor, OnLoadMoreListener loadMoreListener) {
        this.cursor = cursor;
        this.recyclerView = recyclerView;
        this.loadMoreListener = loadMoreListener;

        // Only a LinearLayoutManager is accepted, because the scroll listener needs its
        // first-visible and last-completely-visible positions.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
            throw new UnsupportedLayoutException("This library supports only the RecyclerView with LinearLayoutManager set");
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Field initializers run before this constructor body, so scrollListener is already
        // non-null here.
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * If enabled, the OnLoadMoreListener.onLoadMore() event is fired whenever the user
     * scrolls down near the bottom of the RecyclerView
     *
     * @param enabled True is on-demand updating is enabled
     */
    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;

        // If this function was turned off, we have to remove the container view.
        // If it was turned on there's nothing to do -- the next onScrolled event will kick in
        if (!enabled) {
            this.loading = false;

            if (this.awaitingData) {
                if (this.layoutManager != null)
                    this.totalItemCount = this.layoutManager.getItemCount();
                notifyItemRemoved(totalItemCount);
            } else {
                notifyDataSetChanged();  // need to update data set
            }
        }
        // Cleared on both branches. Until a scroll issues a new request, any later updateLoadState
        // call does nothing.
        this.awaitingData = false;       // eliminate any pending data requests
    }

    /**
     * Call this after a data request has completed. If the count grew past the last recorded total
     * (for example 20 to 40), the footer stays. Otherwise the source is treated as exhausted and
     * the footer is removed.
     */
    public void updateLoadState() {
        if (awaitingData) {
            if (layoutManager != null)
                totalItemCount = layoutManager.getItemCount();
            if (totalItemCount > previousTotalItemCount) {
                // we now anticipate more data to come on scroll
                loading = true;
            } else {
                // we have reached the bottom of the source (and the container is still present)
                loading = false;
                awaitingData = false;
                notifyItemRemoved(totalItemCount - 1);  // remove the container footer
            }
        }
    }

    /**
     * Rows from the end at which loading starts. With 5 and 40 items, a last fully visible
     * position of 35 or more triggers it.
     */
    public void setThreshold(int threshold) {
        this.visibleThreshold = threshold;
    }

    /**
     * Swap in a new Cursor, returning the old Cursor. The returned old Cursor
     * is <em>not</em> closed.
     *
     * @param newCursor The new cursor to be used.
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance is the previously set
     * Cursor, null is also returned.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // The same instance returns null without any notification, so a caller that closes the
        // result never closes the active cursor.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        this.cursor = newCursor;
        notifyDataSetChanged();             // repaint the new set of data
        this.loading = true;
        // Swapping re-enables load-more even after setLoadMoreEnabled(false).
        this.loadMoreEnabled = true;
        // Runs after loading is forced true, so a count that did not grow removes the footer
        // again.
        updateLoadState();
        return oldCursor;
    }

    @Override
    public int getItemCount() {
        // A null or empty cursor shows no rows and no footer, even while loading.
        if (cursor == null || cursor.getCount() <= 0)
            return 0;
        // For example, 20 cursor rows while loading give 21 items; the last one is the footer.
        return loading ? cursor.getCount() + 1 : cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Requires a non-null cursor. While loading, every position at or past the cursor count is
        // the footer.
        return (loading && position >= cursor.getCount()) ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            bindItemViewHolder(holder, position);
        } else {
            bindFooterViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == 1) {
            vh = createItemViewHolder(parent, viewType);
        } else if (viewType == 2) {
            vh = createFooterViewHolder(parent, viewType);
        }
        // View types other than 1 and 2 yield null.
        return vh;
    }

    /**
     * Similar to RecyclerView.Adapter.onBindViewHolder(RecyclerView.ViewHolder, int). Called
     * to populate a data row of the list.
     *
     * @param holder   the ViewHolder
     * @param position the current position of the list of data to be displayed
     */
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Similar to RecyclerView.Adapter.onBindViewHolder(RecyclerView.ViewHolder, int). When the
     * footer loading view is displayed, this method will be called to allow the
     * loading view's content to be populated.
     *
     * @param holder   the ViewHolder
     * @param position the current position of the list of data to be displayed
     */
    public abstract void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Similar to RecyclerView.Adapter.onCreateViewHolder(ViewGroup, int). Provides the layout
     * for the row which will show the data in the list.
     *
     * @param parent   the parent view group
     * @param viewType the view type
     * @return the ViewHolder
     */
    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Similar to RecyclerView.Adapter.onCreateViewHolder(ViewGroup, int). Provides the layout
     * for the footer loading view which will be displayed to signal that additional data is loading.
     *
     * @param parent   the parent view group
     * @param viewType the view type
     * @return the ViewHolder
     */
    public abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType);


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            totalItemCount = layoutManager.getItemCount();
            visibleItemCount = layoutManager.getChildCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // Growth means the requested data arrived. Recording the new total lets
            // updateLoadState detect the next growth.
            if (awaitingData && totalItemCount > previousTotalItemCount) {
                awaitingData = false;
                previousTotalItemCount = totalItemCount;
            }

            // Only downward scrolls switch the footer on, and only when it is not already on.
            if (!loading && loadMoreEnabled && dy > 0 &&
                    layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - visibleThreshold) {
                // Entire list has been scrolled down to the bottom, so add footer loading container to the data set
                loading = true;
                notifyDataSetChanged();     // child classes will now handle onBindViewHolder(), and will respond to anything flagged loading
            }

            // Example: total 40, 10 visible, first visible 25 gives 30 <= 30, so a request fires.
            // awaitingData is set first, so only one request goes out until data arrives or
            // loading stops.
            if (loading && !awaitingData && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // Already shown the loading footer, but we're very near the bottom in terms of the scrollbar and still need to
                // load the next amount of data.  Blitz into that bottom edge with a further request for data.
                awaitingData = true;
                if (loadMoreListener != null) loadMoreListener.onLoadMore();
            }
        }
    };

    /***
     * An exception for when a wrong RecyclerView.LayoutManager has been
     * incorrectly set on the RecyclerView to which the Adapter is serving.
     */
    private static class UnsupportedLayoutException extends RuntimeException {
        private UnsupportedLayoutException(String message) {
            super(message);
        }
    }
}
