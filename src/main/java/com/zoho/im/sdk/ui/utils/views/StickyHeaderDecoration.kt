/*
 * Draws section headers above rows of a channel list and reserves room for them. A row is a header
 * position when its channel id differs from the previous row's. The first rows are special cases,
 * decided by the adapter's view type at position 0. For each header position, getItemOffsets
 * pushes the row down by the header's height, and onDrawOver draws a newly bound and measured
 * header just above the row.
 */
package com.zoho.im.sdk.ui.utils.views

import android.graphics.Canvas
import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.channel.ChannelListAdapter

class StickyHeaderDecoration(private val adapter: ChannelListAdapter) :
    RecyclerView.ItemDecoration() {
    private val headerCache: SparseArray<RecyclerView.ViewHolder> =
        SparseArray<RecyclerView.ViewHolder>(100)

    private fun getHeaderHolder(
        view: RecyclerView,
        position: Int
    ): RecyclerView.ViewHolder {
        adapter.getChannelIdAt(position)

        // A holder is created and bound on each call. It is then measured at the RecyclerView's
        // exact width minus horizontal padding, with unconstrained height, and laid out at the
        // origin, so its height and draw output are valid outside the view tree.
        val headerHolder: RecyclerView.ViewHolder = adapter.createHeaderViewHolder(view)

        val header = headerHolder.itemView
        adapter.bindHeaderViewHolder(headerHolder, position)

        val widthSpec = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.UNSPECIFIED)

        val childWidth: Int = ViewGroup.getChildMeasureSpec(
            widthSpec, view.paddingLeft + view.paddingRight, header.layoutParams.width
        )
        val childHeight: Int = ViewGroup.getChildMeasureSpec(
            heightSpec, view.paddingTop + view.paddingBottom, header.layoutParams.height
        )

        header.measure(childWidth, childHeight)
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)

        if (headerCache.size() >= 100) {
            headerCache.clear()
        }
        return headerHolder
    }

    /**
     * Places the header directly above the child by subtracting the header height from what
     * ViewCompat.getY gives for the child.
     */
    private fun getHeaderTranslationY(
        parent: RecyclerView, current: View, header: View,
        position: Int, currentIndex: Int
    ): Int {
        val headerHeight = header.height

        // For example, a child at y = 300 with a 48-pixel header draws the header from y = 252,
        // inside the gap that getItemOffsets reserved.
        return ViewCompat.getY(current).toInt() - headerHeight
    }

    private fun isHeader(position: Int): Boolean {
        // With view type 0 at position 0, row 0 never gets a header and row 1 always does. With
        // view type 1, row 0 gets one. Other rows compare channel ids with the previous row, so
        // ids A, A, B give a header only at the third row.
        if (adapter.getItemViewType(0) == 0) {
            if (position == 0) {
                return false
            } else if (position == 1) return true
        }
        if (adapter.getItemViewType(0) == 1 && position == 0) {
            return true
        }
        val prevCId = adapter.getChannelIdAt(position - 1)
        val currentCId = adapter.getChannelIdAt(position)
        return prevCId != currentCId
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        var mHeaderHeight = 0
        val position = parent.getChildAdapterPosition(view)
        if (isHeader(position)) {
            val headerHolder = getHeaderHolder(parent, position)
            // This height is valid because getHeaderHolder has already measured and laid out the
            // header.
            mHeaderHeight = headerHolder.itemView.height
        }
        // Indexed assignment calls Rect.set(left, top, right, bottom), so only the top inset can
        // be non-zero, and it is 0 for rows that are not headers.
        outRect[0, mHeaderHeight, 0] = 0
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count: Int = parent.childCount
        // Only attached children are visited. Each header is translated to its child's left edge
        // and drawn after the items, so it sits on top of the list. save and restore keep one
        // translation from affecting the next header.
        for (layoutPos in 0..<count) {
            val child: View = parent.getChildAt(layoutPos)
            val adapterPos: Int = parent.getChildAdapterPosition(child)

            if (isHeader(adapterPos)) {
                val headerHolder = getHeaderHolder(parent, adapterPos)
                val headerView = headerHolder.itemView
                c.save()
                //Draw Decoration after translation
                val left: Float = child.left.toFloat()
                val top: Float = getHeaderTranslationY(
                    parent, child, headerView,
                    adapterPos, layoutPos
                ).toFloat()
                c.translate(left, top)

                headerView.draw(c)
                c.restore()
            }
        }
    }
}
