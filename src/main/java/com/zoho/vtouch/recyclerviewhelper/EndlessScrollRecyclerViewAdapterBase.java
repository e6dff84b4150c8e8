/*
 * Cursor-backed adapter that adds a footer row while more data may load and asks a listener for
 * the next page as the user nears the end. A scroll listener on the RecyclerView reads counts and
 * positions from the LinearLayoutManager. It shares the loading flags with setLoadMoreFinished,
 * setHasLoadMoreData and swapCursor. mLoading stays true from a load request until the item count
 * grows past previousTotal, which blocks repeat requests. When a finished load adds nothing, the
 * footer is removed.
 */
package com.zoho.vtouch.recyclerviewhelper;

import android.database.Cursor;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class EndlessScrollRecyclerViewAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int LIST_ITEM = 1;
    private static final int LOAD_MORE_VIEW_ITEM = 2;

    /**
     * previousTotal is the item count seen after the last completed load. mLoading starts true, so
     * the first scroll that finds any items records their count without asking for more.
     */
    private int previousTotal = 0;
    private int totalItemCount;
    private int firstVisibleItem;
    private int visibleItemCount;
    private Cursor mCursor;

    private boolean mIsLoadMoreEnabled = true;
    private boolean mLoading = true;
    private boolean mHasLoadMoreData = true;
    private int mLoadMoreThreshold = 5;
    private LinearLayoutManager mLinearLayoutManager = null;
    protected RecyclerView mRecyclerView = null;

    public EndlessScrollRecyclerViewAdapterBase(RecyclerView recyclerView, Cursor cursor, OnLoadMoreListener onLoadMoreListener) {
        mCursor = cursor;
        mRecyclerView = recyclerView;
        mOnLoadMoreListener = onLoadMoreListener;

        // The layout manager must be set on the RecyclerView before this adapter is built, or the
        // constructor throws.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else {
            throw new LinearLayoutManagerNotFoundException("This library supports only the RecyclerView with LinearLayoutManager set");
        }

        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public int getItemViewType(int position) {
        if (mIsLoadMoreEnabled) {
            // Any position at or past the cursor's row count is the footer; with 20 rows, position
            // 20 is the footer.
            return (position >= mCursor.getCount()) ? LOAD_MORE_VIEW_ITEM : LIST_ITEM;
        } else {
            return LIST_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null cursor gives 0 items, so an empty list shows no footer. Otherwise the
        // footer adds one item, so 20 rows give 21.
        if (mCursor != null && mCursor.getCount() > 0) {
            if (mIsLoadMoreEnabled) {
                return mCursor.getCount() + 1;
            } else {
                return mCursor.getCount();
            }
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == LIST_ITEM) {
            return onCreateNormalItemViewHolder(viewGroup, viewType);
        } else if (viewType == LOAD_MORE_VIEW_ITEM) {
            return onCreateFooterViewHolder(viewGroup, viewType);
        }
        // viewType comes from getItemViewType, which returns only the two known types.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == LIST_ITEM) {
            onBindNormalItemView(viewHolder, position);
        } else {
            onBindFooterView(viewHolder, position);
        }
    }

    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor returns null, so changeCursor will not close the cursor still
        // in use.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        mCursor = newCursor;
        notifyDataSetChanged();
        // A new cursor turns load-more back on, and then setLoadMoreFinished checks whether the
        // list grew.
        mIsLoadMoreEnabled = true;
        mHasLoadMoreData = true;
        setLoadMoreFinished();
        return oldCursor;
    }

    public void setLoadMoreThreshold(int loadMoreThreshold) {
        mLoadMoreThreshold = loadMoreThreshold;
    }

    /**
     * Call this once a page has loaded. If the layout manager's count is above previousTotal, for
     * example 41 against 20, the footer stays. If the count has not grown, load-more is turned
     * off, loading ends and the last position, the footer, is removed.
     */
    public void setLoadMoreFinished() {
        if (mLoading) {
            if (mLinearLayoutManager != null) {
                totalItemCount = mLinearLayoutManager.getItemCount();
            }
            if (totalItemCount > previousTotal) {
                mIsLoadMoreEnabled = true;
            } else {
                mIsLoadMoreEnabled = false;
                mLoading = false;
                notifyItemRemoved(totalItemCount - 1);
            }
        }
    }

    public void setHasLoadMoreData(boolean hasLoadMoreData) {
        mHasLoadMoreData = hasLoadMoreData;

        // With no more data the footer is dropped. mLoading is cleared in every case, so no
        // request stays pending.
        if (!mHasLoadMoreData) {
            mIsLoadMoreEnabled = false;

            if (mLoading) {
                if (mLinearLayoutManager != null) {
                    totalItemCount = mLinearLayoutManager.getItemCount();
                }
                notifyItemRemoved(totalItemCount);
            } else {
                notifyDataSetChanged();
            }
        }
        mLoading = false;
    }

    public abstract RecyclerView.ViewHolder onCreateNormalItemViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindNormalItemView(RecyclerView.ViewHolder viewHolder, int position);

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindFooterView(RecyclerView.ViewHolder viewHolder, int position);

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            totalItemCount = mLinearLayoutManager.getItemCount();
            visibleItemCount = mLinearLayoutManager.getChildCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // Growth past previousTotal marks the pending load as done and records the new count.
            if (mLoading) {
                if (totalItemCount > previousTotal) {
                    mLoading = false;
                    previousTotal = totalItemCount;
                }
            }

            // Turns the footer back on after a load found nothing, if more data exists and a
            // downward scroll brings the last fully visible item within the threshold of the end.
            // With 30 items and a threshold of 5, that is position 25 or later.
            if (!mIsLoadMoreEnabled && mHasLoadMoreData) {
                if (dy > 0) {
                    if (mLinearLayoutManager.findLastCompletelyVisibleItemPosition() >= mLinearLayoutManager.getItemCount() - mLoadMoreThreshold) {
                        mIsLoadMoreEnabled = true;
                        notifyDataSetChanged();
                    }
                }
            }

            // Starts a load when the items left below the visible ones fit within the threshold.
            // For example, with 41 items, 10 visible and the first at position 26, 31 is at most
            // 31, so a load starts. mLoading is set before the callback so later scroll events do
            // not start it again.
            if ((mIsLoadMoreEnabled) && (!mLoading) && (totalItemCount - visibleItemCount) <= (firstVisibleItem + mLoadMoreThreshold)) {
                mLoading = true;

                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        }
    };

    private OnLoadMoreListener mOnLoadMoreListener = null;

    /**
     * Unchecked, so the constructor need not declare it.
     */
    private static class LinearLayoutManagerNotFoundException extends RuntimeException {

        private LinearLayoutManagerNotFoundException(String message) {
            super(message);
        }
    }
}
