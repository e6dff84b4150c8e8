/*
 * Draws a header view above the first item of each group of consecutive positions that share a
 * header id, and reserves that header's height as top space on the item. Header holders are
 * created, bound, measured and laid out by hand, then cached by header id, because they are drawn
 * straight onto the canvas and never attached to the list. When sticky, the first visible item's
 * header stays pinned at the top and is pushed up as the next group's header arrives. The touch
 * listener, registered by the constructors that take a RecyclerView, consumes presses that land on
 * the top header.
 */
package com.zoho.evvevel.recyclerviewhelper;

import android.graphics.Canvas;
import android.graphics.Rect;
import androidx.collection.LongSparseArray;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerViewStickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private RecyclerViewStickyHeaderAdapter mAdapter;
    private LongSparseArray<RecyclerView.ViewHolder> mStickyHeaderCache;
    /**
     * When true, a cached holder is bound again on every lookup, so header content can change
     * without clearing the cache.
     */
    private boolean mToCallBindViewWithoutCaching = false;
    private boolean mIsHeaderSticky = true;

    /**
     * Headers are always sticky here, and a touch listener is registered on the given list.
     */
    public RecyclerViewStickyHeaderDecoration(RecyclerView recyclerView, RecyclerViewStickyHeaderAdapter adapter, boolean toCallBindViewWithoutCaching) {
        mAdapter = adapter;
        mStickyHeaderCache = new LongSparseArray<>(100);
        mToCallBindViewWithoutCaching = toCallBindViewWithoutCaching;
        recyclerView.addOnItemTouchListener(new StickyHeaderTouchListener(recyclerView));
        mIsHeaderSticky = true;
    }

    /**
     * No touch listener is registered here, and headers scroll with their group unless
     * isHeaderSticky is true.
     */
    public RecyclerViewStickyHeaderDecoration(RecyclerViewStickyHeaderAdapter adapter, boolean isHeaderSticky) {
        mAdapter = adapter;
        mStickyHeaderCache = new LongSparseArray<>(100);
        mToCallBindViewWithoutCaching = false;
        mIsHeaderSticky = isHeaderSticky;
    }

    public RecyclerViewStickyHeaderDecoration(RecyclerView recyclerView, RecyclerViewStickyHeaderAdapter adapter) {
        this(recyclerView, adapter, false);
    }

    /**
     * Forces every header to be created and measured again on its next use, for example after
     * header content or size changes.
     */
    public void clearHeaderCache() {
        mStickyHeaderCache.clear();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            // The first visible child always gets a header, so the current group's header shows
            // even when the group's first item has scrolled off. Other children get a header only
            // when they start a group. A header id of NO_ID means the item has no header.
            if (position != RecyclerView.NO_POSITION && mAdapter.getHeaderId(position) != RecyclerView.NO_ID && (i == 0 || hasHeader(position))) {
                RecyclerView.ViewHolder headerHolder = getHeaderHolder(parent, position);
                View header = headerHolder.itemView;
                c.save();
                final int left = child.getLeft();
                final int top = getHeaderTop(parent, child, header, position, i);
                // Header views are not attached to the hierarchy, so they are drawn by translating
                // the canvas to the target spot. save and restore keep each translation from
                // carrying into the next iteration.
                c.translate(left, top);
                header.draw(c);
                c.restore();
            }
        }
    }

    private boolean hasHeader(int position) {
        if (position == 0) {
            return true;
        } else {
            // Compares with the previous position. For example, ids 5, 5, 7 give a header at
            // positions 0 and 2 only.
            return mAdapter.getHeaderId(position - 1) == mAdapter.getHeaderId(position) ? false : true;
        }
    }

    private RecyclerView.ViewHolder getHeaderHolder(RecyclerView parent, int position) {
        final long headerId = mAdapter.getHeaderId(position);
        final RecyclerView.ViewHolder result = mStickyHeaderCache.get(headerId, null);
        if (result == null) {
            final RecyclerView.ViewHolder holder = mAdapter.onCreateStickyHeadViewHolder(parent);
            final View header = holder.itemView;

            //We expect the user to do all the view specific modification on this method
            mAdapter.onBindStickyHeadViewHolder(holder, position);

            // Width is forced to the list's width and height is left unspecified.
            // getChildMeasureSpec then subtracts the list padding and applies the header's own
            // layout params, which must be non-null.
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            final int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            final int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

            header.measure(childWidth, childHeight);
            // Laying the header out at the origin gives it a real height, which getItemOffsets and
            // getHeaderTop read through getHeight().
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            // The cache holds at most 100 holders; reaching that limit empties it entirely instead
            // of evicting a single entry.
            if (mStickyHeaderCache.size() >= 100) {
                clearHeaderCache();
            }

            mStickyHeaderCache.put(headerId, holder);
            return holder;
        } else if (mToCallBindViewWithoutCaching) {
            mAdapter.onBindStickyHeadViewHolder(result, position);
        }

        return result;
    }

    /**
     * level is the child's index among attached children; only index 0 gets the pinned and pushed
     * placement.
     */
    private int getHeaderTop(RecyclerView parent, View child, View header, int position, int level) {
        final int headerHeight = header.getHeight();
        final int childTop = (int) ViewCompat.getY(child);
        // By default, the header sits in the space reserved above its child.
        int top = childTop - headerHeight;
        if (mIsHeaderSticky && level == 0) {
            final int count = parent.getChildCount();
            long currentId = mAdapter.getHeaderId(position);
            // find next view with header and compute the offscreen push if needed
            for (int i = 1; i < count; i++) {
                int adapterPos = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (adapterPos != RecyclerView.NO_POSITION) {
                    long nextId = mAdapter.getHeaderId(adapterPos);
                    if (nextId != currentId) {
                        final View next = parent.getChildAt(i);
                        // The current header must end where the next group's header begins. For
                        // example, a header height of 50, a next child at y 80 and a next header
                        // of height 50 give 80 - 100 = -20, so the pinned header is drawn 20
                        // pixels above the top edge.
                        final int offset = (int) ViewCompat.getY(next) - (headerHeight + getHeaderHolder(parent, adapterPos).itemView.getHeight());
                        if (offset < 0) {
                            return offset;
                        } else {
                            break;
                        }
                    }
                }
            }
            // Clamping keeps the pinned header at the top edge while its group's first item is
            // partly scrolled off.
            top = Math.max(0, top);
        }
        return top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int headerHeight = 0;
        final int position = parent.getChildAdapterPosition(view);
        // Only items that start a group get space. The pinned header over a first visible child in
        // mid-group is drawn over content without extra space.
        if (position != RecyclerView.NO_POSITION && mAdapter.getHeaderId(position) != RecyclerView.NO_ID && hasHeader(position)) {
            View header = getHeaderHolder(parent, position).itemView;
            headerHeight = header.getHeight();
        }
        outRect.set(0, headerHeight, 0, 0);
    }

    /**
     * Intercepts presses that land on the header at the top of the list.
     */
    public class StickyHeaderTouchListener implements RecyclerView.OnItemTouchListener {

        RecyclerView mRecyclerView;

        public StickyHeaderTouchListener(RecyclerView parent) {
            mRecyclerView = parent;
            mStickyHeaderCache = new LongSparseArray<>(100);
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView parent, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Uses the header of the first attached child, which is the one pinned at the top.
                final int position = parent.getChildAdapterPosition(mRecyclerView.getChildAt(0));

                if (position != RecyclerView.NO_POSITION && mAdapter.getHeaderId(position) != RecyclerView.NO_ID) {
                    int top = (int) getHeaderHolder(parent, position).itemView.getHeight();
                    // Returning true sends the rest of the gesture to onTouchEvent, which ignores
                    // it, so neither the item views nor list scrolling handle a press within the
                    // header's height.
                    if (motionEvent.getY() < top) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView parent, MotionEvent motionEvent) {
            //Do nothing
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            //Do nothing
        }
    }
}
