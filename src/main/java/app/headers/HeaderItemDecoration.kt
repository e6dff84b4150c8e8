/*
 * Draws extra views above selected RecyclerView rows and reserves room for them. For each row the
 * same three checks run against the SectionAdapter: the view type changes at the next position,
 * the row is not a header but the next one is, or the row is full-span. Each check builds a
 * detached view holder, measures it and lays it out at the origin. getItemOffsets then reserves
 * the view's height as a top inset, and onDrawOver translates the canvas so the view's bottom
 * meets the row's Y and draws it there. Holders for the first check are cached per view type, and
 * the full-span views' drawn bounds are kept for findHeaderAt.
 */
package app.headers

import android.graphics.Canvas
import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.im.sdk.ui.messages.MessageAdapter

class HeaderItemDecoration(private var adapter: SectionAdapter) : RecyclerView.ItemDecoration() {
    /**
     * Keyed by the value from getItemViewType2, so all positions sharing a type share one holder,
     * which is rebound for each position it serves.
     */
    private val holderCache: SparseArray<RecyclerView.ViewHolder?> = SparseArray<RecyclerView.ViewHolder?>(100)
    /**
     * Keyed by adapter position and filled only by the full-span branch of onDrawOver; an entry is
     * replaced whenever that position is drawn again.
     */
    private val mHeaderRects: SparseArray<Rect> = SparseArray<Rect>()

    /**
     * On a cache hit the holder is only rebound and not measured again, so its height stays the
     * one measured at its first bind.
     */
    private fun getHeaderHolder(parent: RecyclerView, childAdapterPosition: Int): RecyclerView.ViewHolder {
        val viewType: Int = this.adapter.getItemViewType2(childAdapterPosition)
        var holder: RecyclerView.ViewHolder? = this.holderCache.get(viewType)
        if (holder == null) {
            holder = this.adapter.createFooterHolder(parent)
            val header: View? = holder.itemView
            this.adapter.bindFooter(holder, childAdapterPosition)

            // The width is fixed to the parent's measured width, while the UNSPECIFIED height lets
            // the view take as much height as its content asks for.
            val widthSpec: Int = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY)
            val heightSpec: Int = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED)

            // getChildMeasureSpec removes the padding and applies the layout params: a
            // MATCH_PARENT width in a 1080 px parent with 16 px padding on each side gives EXACTLY
            // 1048. The view must already carry layout params, or the width read fails.
            val childWidthSpec: Int = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                header!!.getLayoutParams().width)
            val childHeightSpec: Int = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                header.getLayoutParams().height)

            header.measure(childWidthSpec, childHeightSpec)

            // Laid out at (0,0) so that draw() paints from the origin and only the canvas
            // translation in onDrawOver decides where the view appears.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight())

            // The cache is dropped as a whole once it holds 100 holders
            if (holderCache.size() >= 100) {
                holderCache.clear()
            }
            this.holderCache.put(viewType, holder)
            return holder
        }

        this.adapter.bindFooter(holder, childAdapterPosition)
        return holder
    }

    private fun computeLoadViewOffset(parent: RecyclerView, itemView: View, header: View, adapterPos: Int, layoutPos: Int): Int {

        val itemViewMY = ViewCompat.getY(itemView).toInt()
        // Places the view so that its bottom meets the item's ViewCompat.getY value. For a value of
        // 300 and a 48 px view, the top is 252.
        return itemViewMY - header.height
    }

    /**
     * No cache here, so a new holder is created, bound and measured on every call. Both
     * getItemOffsets and onDrawOver call it, and it uses the parent's laid-out size rather than
     * its measured size.
     */
    private fun getUnreadHeaderHolder(parent: RecyclerView, childAdapterPosition: Int): RecyclerView.ViewHolder {
            val holder = adapter.createHeaderHolder(parent)
            val header: View? = holder.itemView
            adapter.bindHeader(holder, childAdapterPosition)

            val widthSpec: Int = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
            val heightSpec: Int = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED)

            val childWidthSpec: Int = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                header!!.getLayoutParams().width)
            val childHeightSpec: Int = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                header.getLayoutParams().height)

            header.measure(childWidthSpec, childHeightSpec)

            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight())
            return holder
    }

    /**
     * ViewCompat.getY includes translationY, so the view follows a row while it animates: a row at
     * top 500 moved up by 20 gives Y 480, and a 60 px view then starts at 420.
     */
    private fun computeHeaderOffset(parent: RecyclerView, itemView: View, header: View, adapterPos: Int, layoutPos: Int): Int {
        val itemViewMY = ViewCompat.getY(itemView).toInt()
        return itemViewMY - header.height
    }

    /**
     * Marks the last position of a run of equal view types. With types [A, A, B], position 1
     * qualifies and position 0 does not. Position 0 also qualifies when the adapter holds exactly
     * two items, and the cast requires the adapter to be a MessageAdapter at runtime.
     */
    private fun isHeaderPosition(childAdapterPosition: Int): Boolean {
        if (childAdapterPosition == 0) {
            if ((adapter as MessageAdapter).itemCount == 2) {
                return true
            }
        }
        return this.adapter.getItemViewType2(childAdapterPosition + 1) != this.adapter.getItemViewType2(childAdapterPosition)
    }


    private fun isLoadViewPosition(childAdapterPosition: Int): Boolean {
        return this.adapter.isFullSpan(childAdapterPosition)
    }


    /**
     * The negative guard covers RecyclerView.NO_POSITION (-1). Example: with isHeader false at 4
     * and true at 5, position 4 gets the view.
     */
    private fun isUnreadHeaderPosition(childAdapterPosition: Int): Boolean {
        if(childAdapterPosition < 0){
            return false
        }
        return (!adapter.isHeader(childAdapterPosition) &&
                adapter.isHeader(childAdapterPosition + 1))
    }


    /**
     * Scans the keys of the SparseArray in ascending position order and returns the first position
     * whose stored rectangle holds the point, or -1 when none does. The rectangles are in the
     * RecyclerView's drawing coordinates.
     */
    fun findHeaderAt(x: Int, y: Int): Int {
        for (i in 0 until mHeaderRects.size()) {
            val rect :Rect = mHeaderRects.get(mHeaderRects.keyAt(i))
            if (rect.contains(x, y)) {
                return mHeaderRects.keyAt(i)
            }
        }
        return -1
    }

    /**
     * Each matching check calls outRect.set again, so when several checks match only the last
     * one's height is reserved, while onDrawOver draws every match.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        if (this.isHeaderPosition(adapterPosition)) {
            val headerHolder = getHeaderHolder(parent, adapterPosition)
            val header = headerHolder.itemView
            outRect.set(0, header.height, 0, 0)
        }

        if (isUnreadHeaderPosition(adapterPosition)) {
            val headerHolder = getUnreadHeaderHolder(parent, adapterPosition)
            val header = headerHolder.itemView
            outRect.set(0, header.height, 0, 0)
        }

        if (isLoadViewPosition(adapterPosition)) {
            val headerHolder = getLoadViewHeaderHolder(parent, adapterPosition)
            val header = headerHolder.itemView
            outRect.set(0, header.height, 0, 0)
        }
    }

    /**
     * Like the unread variant, this creates and measures a new holder on every call, here through
     * createViewHolder and bindLoadMoreHolder.
     */
    fun getLoadViewHeaderHolder(parent: RecyclerView, childAdapterPosition: Int): RecyclerView.ViewHolder {
        val holder = adapter.createViewHolder(parent)
        val header: View? = holder.itemView
        adapter.bindLoadMoreHolder(holder, childAdapterPosition)

        val widthSpec: Int = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
        val heightSpec: Int = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED)

        val childWidthSpec: Int = ViewGroup.getChildMeasureSpec(widthSpec,
            parent.getPaddingLeft() + parent.getPaddingRight(),
            header!!.getLayoutParams().width)
        val childHeightSpec: Int = ViewGroup.getChildMeasureSpec(heightSpec,
            parent.getPaddingTop() + parent.getPaddingBottom(),
            header.getLayoutParams().height)
        header.measure(childWidthSpec, childHeightSpec)
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight())
        return holder
    }

    /**
     * Only attached children are visited, so only rows currently laid out get a view, and drawing
     * over them puts that view on top of the items.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (layoutPosition in 0 until parent.childCount) {
            val itemView = parent.getChildAt(layoutPosition)
            val adapterPosition = parent.getChildAdapterPosition(itemView)
            // Only this branch skips NO_POSITION and rows whose view type is -1.
            if (this.isHeaderPosition(adapterPosition) && adapterPosition != RecyclerView.NO_POSITION && this.adapter.getItemViewType2(adapterPosition) != -1) {
                val headerHolder = this.getHeaderHolder(parent, adapterPosition)
                val header = headerHolder.itemView

                // save and restore keep the translation from affecting the next branch or later
                // rows.
                canvas.save()
                val left = itemView.left.toFloat()
                val top = this.computeHeaderOffset(parent, itemView, header, adapterPosition, layoutPosition).toFloat()
                canvas.translate(left, top)
                header.draw(canvas)
                canvas.restore()
            }

            if (isUnreadHeaderPosition(adapterPosition)) {
                val headerHolder = getUnreadHeaderHolder(parent, adapterPosition)
                val header = headerHolder.itemView

                canvas.save()
                val left = itemView.left.toFloat()
                val top = this.computeHeaderOffset(parent, itemView, header, adapterPosition, layoutPosition).toFloat()
                canvas.translate(left, top)
                header.draw(canvas)
                canvas.restore()
            }

            if (isLoadViewPosition(adapterPosition)) {
                val headerHolder = getLoadViewHeaderHolder(parent, adapterPosition)
                val header = headerHolder.itemView

                canvas.save()
                val left = itemView.left.toFloat()
                val top: Int = if (isHeaderPosition(adapterPosition)) {
                    computeLoadViewOffset(parent, itemView, header, adapterPosition, layoutPosition)
                } else {
                    computeLoadViewOffset(parent, itemView, header, adapterPosition, layoutPosition)
                }
                // The stored bounds use the top computed above and the view's measured size, which
                // is what findHeaderAt later tests touch points against.
                mHeaderRects.put(adapterPosition, Rect(0, top, header.measuredWidth, top + header.measuredHeight))
                canvas.translate(left, top.toFloat())
                header.draw(canvas)
                canvas.restore()
            }
        }

    }

}
