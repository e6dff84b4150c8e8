/*
 * Base RecyclerView adapter that appends a loading footer and asks for more data as the user
 * scrolls near the end of a linear list. The constructor hooks a scroll listener onto the given
 * RecyclerView, but only when its layout manager is a LinearLayoutManager. When the trigger fires,
 * the listener sets the shared loading flag, schedules a footer insertion and calls
 * OnLoadMoreListener. Subclasses report the extra footer row through getItemCount and
 * getItemViewType, using HOLDER_TYPE_LOADING. They call removeLoadingFooter or
 * setLoadMoreEnabled(false) once data arrives, which clears the flag and removes the footer.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.R;

public abstract class DeskLoadmoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes are package-visible so subclasses in this package can return them from
     * getItemViewType; subclass view types must not reuse 102 or 103, or onCreateViewHolder will
     * route them to the footer or spacer holders.
     */
    static final int HOLDER_TYPE_REGULAR = 0;
    static final int HOLDER_TYPE_LOADING = 102;
    private static final int HOLDER_TYPE_FAB_SPACE = 103;

    private int totalItemCount = 0;
    private int lastVisibleItem, visibleItemCount;
    private boolean loading = false;
    private boolean loadMoreEnabled = true;

    /**
     * Number of items from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private boolean fabSpaceEnabled = false;

    private LinearLayoutManager layoutManager = null;
    protected RecyclerView recyclerView = null;

    private OnLoadMoreListener loadMoreListener = null;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Counts are read fresh on every scroll event and cached in fields, so
            // setLoadMoreEnabled can fall back to the last totalItemCount when no layout manager
            // is present.
            DeskLoadmoreAdapter.this.totalItemCount = layoutManager.getItemCount();
            DeskLoadmoreAdapter.this.visibleItemCount = layoutManager.getChildCount();
            DeskLoadmoreAdapter.this.lastVisibleItem = layoutManager.findLastVisibleItemPosition();


            // Triggers when the items not on screen are no more than the last visible position
            // plus the threshold: with 20 items, 8 on screen and the last visible at position 7,
            // 20-8=12 <= 7+5=12, so it fires. The loading flag stops later scroll events from
            // firing again until it is cleared.
            if (loadMoreEnabled && !loading && (totalItemCount - visibleItemCount) <= (lastVisibleItem + visibleThreshold)) {
                // End has been reached
                loading = true;
                // The footer insertion is posted rather than called directly because RecyclerView
                // rejects adapter change notifications made inside a scroll callback; the posted
                // position equals the old item count, which is where the footer row appears once
                // loading is true.
                DeskLoadmoreAdapter.this.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemInserted(totalItemCount);
                    }
                });
                // The listener runs synchronously, before the posted footer insertion has
                // happened.
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    };

    public DeskLoadmoreAdapter(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener)
    {
        this.recyclerView = recyclerView;
        this.loadMoreListener = onLoadMoreListener;
        // If the layout manager is not a LinearLayoutManager, or is not yet set at construction
        // time, no scroll listener is added and load-more never triggers.
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            this.layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            this.recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType);
    public abstract void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    private RecyclerView.ViewHolder createLoadingHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.desk_loading, parent, false);
        return new LoadingMoreHolder(view);
    }

    private void bindLoadingMore(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Only stores the flag; no shown method reads it.
     */
    public void setFabSpaceEnabled(boolean fabSpaceEnabled) {
        this.fabSpaceEnabled = fabSpaceEnabled;
    }

    public boolean isFabSpaceEnabled() {
        return fabSpaceEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    protected boolean isLoading() {
        return loading;
    }

    /**
     * Whenever loading is true, disabling removes the footer, assumed to be the last row. The
     * count comes from the layout manager when present, otherwise from the last scroll event.
     * Enabling or disabling always clears the loading flag.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        /* load more listener has been disabled. also remove the loading layout if it is active with any progress*/
        this.loadMoreEnabled = loadMoreEnabled;
        if(!loadMoreEnabled && loading) {
            if(layoutManager != null) {
                totalItemCount = layoutManager.getItemCount();
            }
            notifyItemRemoved(totalItemCount - 1);
        }
        loading = false;
    }

    public void removeLoadingFooter(){
        // Does nothing while not loading. Without a layout manager the flag also stays set and the
        // footer is not removed.
        if(loading) {
            if (layoutManager != null) {
                totalItemCount = layoutManager.getItemCount();
                loading = false;
                notifyItemRemoved(totalItemCount - 1);
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Dispatch order: footer, then spacer, then subclass items; the footer and spacer rows
        // bind nothing.
        if(getItemViewType(position) == HOLDER_TYPE_LOADING)
        {
            bindLoadingMore(holder, position);
        }
        else if(getItemViewType(position) == HOLDER_TYPE_FAB_SPACE) {
            //noops
        }
        else {
            bindItemViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The spacer inflates layout_adapter_fab_space; every view type other than spacer and
        // footer goes to the subclass.
        if(viewType == HOLDER_TYPE_FAB_SPACE) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.layout_adapter_fab_space, parent, false);
            return new FABSpaceHolder(view);
        } else if(viewType == HOLDER_TYPE_LOADING) {
            return createLoadingHolder(parent, viewType);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The cast requires the root view of desk_loading to be a ProgressBar; any other root type
     * throws ClassCastException when the footer holder is created.
     */
    static class LoadingMoreHolder extends RecyclerView.ViewHolder {
        LoadingMoreHolder(@NonNull View itemView) {
            super(itemView);
            ProgressBar progressBar = (ProgressBar) itemView;
        }
    }

    static class FABSpaceHolder extends RecyclerView.ViewHolder {
        FABSpaceHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
