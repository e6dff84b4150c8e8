/*
 * A base RecyclerView adapter that asks for the next page of data when the user scrolls near the
 * end of a linear list. The constructor attaches a scroll listener only when the RecyclerView
 * already has a LinearLayoutManager. On each scroll the listener checks the threshold, sets the
 * loading flag, posts an insert notification at the end position and calls the listener. The owner
 * then calls setLoadMoreFinished or setHasLoadMoreData to clear the flag and remove that row. View
 * holder creation handles the two reserved row types itself and passes every other type to the
 * subclass's abstract methods.
 */
package com.zoho.desk.asap.common.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.common.R;

public abstract class DeskLoadmoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Reserved view type codes; onCreateViewHolder checks these before delegating, so a subclass's
     * own view types must not use 102 or 103.
     */
    public static final int LOAD_MORE_VIEW_ITEM = 102;
    public static final int FAB_SPACE_ITEM = 103;
    protected String currentToken;
    /**
     * Cached from the latest scroll callback and reused later by the posted insert and by the
     * removal notifications.
     */
    private int totalItemCount = 0, lastVisibleItem, firstVisibleItem;
    /**
     * Stops repeated onLoadMore calls while a page is in flight; only the scroll listener sets it,
     * and setHasLoadMoreData or setLoadMoreFinished clears it.
     */
    private boolean loadingMore = false;
    private boolean moreDataAvailable = true;
    private int loadMoreThreshold = 5;
    private boolean fabEnabled = false;

    public interface OnLoadMoreListener {

        void onLoadMore();
    }

    private LinearLayoutManager layoutManager = null;
    protected RecyclerView mRecyclerView = null;
    private OnLoadMoreListener loadMoreListener = null;

    /**
     * The layout manager must be set on the RecyclerView before this runs; otherwise layoutManager
     * stays null, no listener is added and paging never fires.
     */
    public DeskLoadmoreAdapter(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        super();
        mRecyclerView = recyclerView;
        loadMoreListener = onLoadMoreListener;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(scrollListener);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // This fires once the remaining rows fit within the threshold. For example,
            // totalItemCount 30, last 15, threshold 5 gives 30 > 15 + 5, so
            // it does not load yet.
            if (moreDataAvailable && !loadingMore && totalItemCount <= lastVisibleItem + loadMoreThreshold) {
                loadingMore = true;
                // Posted rather than called directly because RecyclerView throws if an adapter
                // change is notified inside a scroll callback; the runnable reads totalItemCount
                // when it runs.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemInserted(totalItemCount);
                    }
                });
                // Runs synchronously, so onLoadMore is called before the posted insert
                // notification is delivered.
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    };

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FAB_SPACE_ITEM) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new FabSpaceViewHolder(inflater.inflate(R.layout.layout_adapter_fab_space, parent, false));
        } else if (viewType == LOAD_MORE_VIEW_ITEM) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new LoadingViewHolder(inflater.inflate(R.layout.layout_adapter_loading, parent, false));
        }
        return onCreateNormalItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading and FAB spacer rows have no data, so nothing is bound to them.
        if (getItemViewType(position) == LOAD_MORE_VIEW_ITEM || getItemViewType(position) == FAB_SPACE_ITEM) {
            return;
        }
        onBindNormalItemView(holder, position);
    }

    public void hasFab(boolean hasFab) {
        fabEnabled = hasFab;
    }

    public boolean hasFab() {
        return fabEnabled;
    }

    public abstract RecyclerView.ViewHolder onCreateNormalItemViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindNormalItemView(@NonNull RecyclerView.ViewHolder holder, int position);

    /**
     * Always clears the loading flag; if paging is switched off mid-load, the count is refreshed
     * first, e.g. 21 items gives notifyItemRemoved(21).
     */
    public void setHasLoadMoreData(boolean hasLoadmore) {
    	moreDataAvailable = hasLoadmore;
    	if (hasLoadmore == false && loadingMore) {
    		if (layoutManager != null) {
    			totalItemCount = layoutManager.getItemCount();
    		}
    		notifyItemRemoved(totalItemCount);
    	}
        loadingMore = false;
    }

    /**
     * Only acts while loading; with 21 items it removes position 20, the last row.
     */
    public void setLoadMoreFinished() {
        if (loadingMore) {
            if (layoutManager != null) {
                totalItemCount = layoutManager.getItemCount();
                loadingMore = false;
                notifyItemRemoved(totalItemCount - 1);
            }
        }
    }

    /**
     * With 1, loading fires only once the last row is visible: 30 items, last index 29, 30 <= 29 +
     * 1.
     */
    public void setLoadMoreThreshold(int loadMoreThreshold) {
        this.loadMoreThreshold = loadMoreThreshold;
    }

    protected boolean isLoading() {
        return loadingMore;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public boolean hasLoadMoreData() {
        return moreDataAvailable;
    }

    public void setCurrentToken(String currentToken) {
        this.currentToken = currentToken;
    }

    /**
     * The loading layout's root view must itself be a ProgressBar, because the constructor casts
     * itemView directly.
     */
    static final class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView;
        }
    }

    static final class FabSpaceViewHolder extends RecyclerView.ViewHolder {
        FabSpaceViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
