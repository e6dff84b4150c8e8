package app.listing;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.collection.LongSparseArray;

/**
 * An ItemDecoration allows the application to add a special drawing and layout offset
 * to specific item views from the adapter's data set. This can be useful for drawing dividers
 * between items, highlights, visual grouping boundaries and more.
 * <p>
 * <p>All ItemDecorations are drawn in the order they were added, before the item
 * views (in {@link RecyclerView.ItemDecoration#onDraw(Canvas, RecyclerView, RecyclerView.State) onDraw()}
 * and after the items (in {@link RecyclerView.ItemDecoration#onDrawOver(Canvas, RecyclerView, RecyclerView.State)}.</p>
 *
 * NOTE:  This ItemDecorator assumes that the headers are already grouped in the List.  If they are NOT, you will get MANY headers drawn!
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private StickyHeaderAdapter headerAdapter;  // the Adapter assigned to RecyclerView
    /**
     * When false, a cached header keeps the data bound when it was created.
     */
    private boolean reuseViews = false;
    private boolean pushEnabled = true;         // the next header pushes the current one off screen
    private LongSparseArray headerCache;                   // headers shown thus far, keyed by header id

    /**
     * Create simple StickyHeaderDecoration for Recycler. This entity provides the
     * uniform headers at top of grouped sets of list items.  <br><br>See {@link StickyHeaderDecoration#StickyHeaderDecoration(RecyclerView, StickyHeaderAdapter, boolean) StickyHeaderDecoration()}
     *
     * @param recyclerView recycler instance
     * @param adapter      decoration adapter that will provide header view
     */
    public StickyHeaderDecoration(RecyclerView recyclerView, StickyHeaderAdapter adapter) {
        this(recyclerView, adapter, false);
    }

    /**
     * Create simple StickyHeaderDecoration for Recycler. This entity provides the
     * uniform headers at top of grouped sets of list items.  <br><br>By setting the <code>reuseViews</code> parameter to TRUE, the
     * callback StickyHeaderAdapter::onBindHeaderViewHolder() is called again each time a cached header is fetched. If instead you set
     * <code>reuseViews</code> to FALSE, a cached header is bound only once, when it is created.
     *
     * @param recyclerView recycler instance
     * @param adapter      decoration adapter that will provide header view
     * @param reuseViews   Should a cached header view be rebound every time it is used (true) or only when created (false)
     */
    public StickyHeaderDecoration(RecyclerView recyclerView, StickyHeaderAdapter adapter, boolean reuseViews) {
        headerAdapter = adapter;
        // Capacity 100 matches the flush check in getHeaderView.
        headerCache = new LongSparseArray(100);
        this.reuseViews = reuseViews;

        // touches on the sticky header are intercepted
        recyclerView.addOnItemTouchListener(new StickyTouchListener(recyclerView));
        this.pushEnabled = true;
    }


    /**
     * Creates the decoration without registering a touch listener.
     *
     * @param adapter     decoration adapter that will provide header view
     * @param pushEnabled whether the next header pushes the current sticky header off screen
     */
    public StickyHeaderDecoration(StickyHeaderAdapter adapter, boolean pushEnabled) {
        this.headerAdapter = adapter;
        headerCache = new LongSparseArray(100);
        this.reuseViews = false;
        this.pushEnabled = pushEnabled;
    }

    /**
     * Builds a header once per header id: create, bind, measure, lay out at the origin, then
     * cache. All items of a group share one view. It is positioned only at draw time, through
     * canvas translation.
     */
    private RecyclerView.ViewHolder getHeaderView(RecyclerView recyclerView, int position) {
        long key = headerAdapter.getHeaderId(position);         // header id of the item at this adapter position

        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) headerCache.get(key, null);  // cached header for this header id

        if (viewHolder == null) {
            // create a new sticky header view
            viewHolder = headerAdapter.onCreateHeaderViewHolder(recyclerView);     // create the sticky view.

            View headerView = viewHolder.itemView;

            // Setup header view
            headerView.setLayoutDirection(recyclerView.getLayoutDirection());      // sets LTR or RTL for the sticky holder

            // bind the new sticky view to its designated location within the list for the given list position
            headerAdapter.onBindHeaderViewHolder(viewHolder, position);        // bind data changes to the ViewHolder (so the header's data is in sync with the underlying list items)


            // Width is exact at the list's width; height is unspecified, so the header may be any
            // height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.UNSPECIFIED);

            // The list padding is subtracted. With width 1080, padding 16 + 16 and MATCH_PARENT,
            // the header is exactly 1048 wide.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(),
                    headerView.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(),
                    headerView.getLayoutParams().height);

            // measure the header within the RecyclerView's width and padding
            headerView.measure(childWidth, childHeight);
            int mLeft = 0;  // left bound
            int mRight = headerView.getMeasuredWidth();  // right bound
            // special case for RTL... measured width is the width which the Adapter provides for the 'sticky' view container
            if (recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // align the sticky view to the right edge
                mRight = recyclerView.getWidth();
                // For example, right edge 1080 and measured width 1048 give left 32.
                mLeft = mRight - headerView.getMeasuredWidth();
            }

            headerView.layout(mLeft, 0,
                    mRight, headerView.getMeasuredHeight());    // set the now measured size of the view (x,y) attr are offsets RELATIVE TO PARENT

            // The whole cache is flushed, so earlier headers are recreated and rebound on their
            // next use.
            if (headerCache.size() >= 100) clearCache();           // at most 100 headers are cached; when full, the cache is flushed
            headerCache.put(key, viewHolder);                     // put the newly created header into the cache
        } else {
            // Without reuseViews, a cached header is returned exactly as first bound.
            if (reuseViews) {
                headerAdapter.onBindHeaderViewHolder(viewHolder, position);
            }
        }

        return viewHolder;                                      // return the sized, formatted, and cached header
    }


    //
    // determine offset to draw the sticky header in the appropriate location while the user scrolls over the various list item(s)
    //
    private int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        // Returns the Y offset, relative to the list, at which to draw the header for child.
        int headerHeight = header.getHeight();

        // Places the header in the gap that getItemOffsets reserved above the child.
        int top = (int) ViewCompat.getY(child) - headerHeight;     //  view's Y position plus the translation

        //
        // only the header of the first visible child can be pushed off by the next header
        //
        if (pushEnabled && layoutPos == 0) {

            int count = parent.getChildCount();

            long currentId = headerAdapter.getHeaderId(adapterPos);

            // OverLap with next header;
            // look at the first visible item (and each one after that) and see if something will replace the header's position.
            // start at 1 because 0 is by definition the first
            for (int i = 1; i < count; i++) {

                int nextAdapterPos = parent.getChildAdapterPosition(parent.getChildAt(i));      // get the real position of the item in the adapter

                // Children without an adapter position are skipped.
                if (nextAdapterPos == RecyclerView.NO_POSITION)
                    continue;

                long nextId = headerAdapter.getHeaderId(nextAdapterPos);  // based on the following item in the list, we hope to find the next associated section header (group id)

                if (nextId != currentId)                                    // the following list item visually represents a separate group
                {
                    View next = parent.getChildAt(i);                       // the list item which would visually appear below the header

                    // Example: current header 60 high, next header 60 high, next child top at 100.
                    // That gives 100 - 120 = -20, so the current header is drawn 20 px above the
                    // top edge.
                    int offset = (int) ViewCompat.getY(next) - (headerHeight + getHeaderView(parent, nextAdapterPos).itemView.getHeight()); // Y position the next section's header pushes the current one to

                    if (offset < 0) {
                        return offset;
                    } else {
                        // Only the first differing group matters; if it does not overlap yet,
                        // nothing later can.
                        break;
                    }
                }
            }

            // Clamped at 0 so the first header sticks to the top instead of scrolling away with
            // its child.
            top = Math.max(0, top);             // keep the header at the top edge while it is not being pushed off
        }

        return top;
    }

    private boolean isHeaderPosition(int pos) {
        // Position 0 always starts a group.
        if (pos == 0)
            return true;
        return headerAdapter.getHeaderId(pos - 1) != headerAdapter.getHeaderId(pos);
    }

    /**
     * Retrieve any offsets for the given item. Each field of <code>outRect</code> specifies
     * the number of pixels that the item view should be inset by, similar to padding or margin.
     * <p>
     * Items that start a new header group are inset at the top by the header's height;
     * all other items get no offset.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this StickyHeaderDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int pos = parent.getChildAdapterPosition(view);     // real position in the list of the item

        int headerHeight = 0;
        // If the item starts a new header group, return the
        // header height so that we can reserve the area on the top of RecyclerView's
        // item for header. If not, return 0 as we do NOT need any reservation on the top
        if (pos != RecyclerView.NO_POSITION && headerAdapter.getHeaderId(pos) != RecyclerView.NO_ID && isHeaderPosition(pos)) {
            View header = getHeaderView(parent, pos).itemView;
            // The header was laid out in getHeaderView, so its height is already known on the
            // first call.
            headerHeight = header.getHeight();
        }

        // Only the top is inset; the other sides stay 0.
        outRect.set(0, headerHeight, 0, 0);  // offset top
    }

    /**
     * Flush any current cached headers
     */
    public void clearCache() {
        headerCache.clear();
    }

    /**
     * Draw any appropriate decorations into the Canvas supplied to the RecyclerView.
     * Any content drawn by this method will be drawn after the item views are drawn
     * and will thus appear over the views.
     *
     * @param c      Canvas to draw into
     * @param parent RecyclerView this StickyHeaderDecoration is drawing into
     * @param state  The current state of RecyclerView.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();

        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);  // we get a ViewHolder.itemView

            int realPos = parent.getChildAdapterPosition(child);     // real position in the list of the item

            if (realPos != RecyclerView.NO_POSITION) {
                // as long as it is a defined view object
                // not a spacer or anything w/o a real UI
                long headerId = headerAdapter.getHeaderId(realPos);

                // The first visible child always gets a header, the sticky one, even mid-group;
                // other children only at the start of a group.
                if (headerId != RecyclerView.NO_ID && (layoutPos == 0 || isHeaderPosition(realPos))) {

                    View headerView = getHeaderView(parent, realPos).itemView;  // get the headerView supposed to be bound to this position

                    // Each save is matched by the restore below, so the translation does not carry
                    // over to later drawing.
                    c.save();           // take a snapshot of Canvas onto the stack (the current context or {current clip & current matrix (concat())}

                    // This is 0, or the RTL-shifted left from getHeaderView.
                    int left = headerView.getLeft();

                    c.translate(left, getHeaderTop(parent, child, headerView, realPos, layoutPos));  // translate the Canvas by that position (current clip container's matrix gets shifted)
                    headerView.draw(c);    // draws the entity that CONTAINS the given headerView

                    c.restore();           // go back to the old Canvas
                }
            }
        }
    }


    /**
     * Intercepts touch-down events that land on the sticky header at the top of the RecyclerView.
     */
    public class StickyTouchListener implements RecyclerView.OnItemTouchListener {

        StickyHeaderAdapter adapter;
        RecyclerView recyclerView;

        /**
         * Stores the RecyclerView and starts a fresh header cache.
         *
         * @param recyclerView the RecyclerView whose adapter provides the headers
         */
        public StickyTouchListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            headerCache = new LongSparseArray(100);       // replaces the decoration's header cache
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                // The RecyclerView's adapter must implement StickyHeaderAdapter, or this cast
                // throws.
                int position = rv.getChildAdapterPosition(recyclerView.getChildAt(0));
                adapter = (StickyHeaderAdapter) recyclerView.getAdapter();
                if (position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) != RecyclerView.NO_ID) {
                    View v = getHeaderView(rv, position).itemView;
                    // A down event within the header's height from the list's top is intercepted,
                    // so the rest of that gesture goes to onTouchEvent.
                    if (e.getY() < v.getHeight()) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Intentionally empty: an intercepted gesture is consumed without action.
         */
        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

}
