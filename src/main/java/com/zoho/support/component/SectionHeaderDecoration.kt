/*
 * Draws section headers for a RecyclerView with a single inflated header view, created on the
 * first draw and reused for every header by swapping its text and translating the canvas.
 * getItemOffsets reserves space above each item the callback marks as a section start, and
 * onDrawOver paints the header into that space; in sticky mode the topmost header is pinned at the
 * top of the list.
 */
package com.zoho.support.component

import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import com.zoho.support.util.ViewUtils
import kotlin.math.max

open class SectionHeaderDecoration(
    private val headerOffset: Int,
    private val sticky: Boolean,
    private val callback: SectionCallback,
    private val taskLayout: Boolean
) : RecyclerView.ItemDecoration() {

    private var headerText: TextView? = null
    private var headerView: View? = null
    /**
     * One dp, subtracted from the measured header height so the reserved gap is slightly smaller
     * than the header.
     */
    private val lineHeight: Int

    interface SectionCallback {
        fun isSectionStart(position: Int): Boolean
        fun getSectionTitle(position: Int): CharSequence
    }

    init {
        this.lineHeight = ViewUtils.dpToPx(1f)
    }

    private fun drawHeader(c: Canvas, child: View, headerView: View) {
        c.save()
        if (sticky) {
            // Sticky mode clamps the top at 0: with child.top 30 and a 48 px header, the header
            // draws at 0 instead of -18, so it stays visible while its section scrolls.
            c.translate(0f, max(0, child.top - headerView.getHeight()).toFloat())
        } else {
            c.translate(0f, (child.top - headerView.getHeight()).toFloat())
        }
        headerView.draw(c)
        c.restore()
    }

    fun layoutHeader(headerView: View, parent: ViewGroup) {
        // The header is never added to the parent, so it is measured against the parent's width
        // minus padding with unbounded height, then laid out at the origin; drawHeader positions
        // it by canvas translation.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec =
            View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        val childWidthSpec = ViewGroup.getChildMeasureSpec(
            widthSpec,
            parent.paddingLeft + parent.paddingRight,
            headerView.layoutParams.width
        )
        val childHeightSpec = ViewGroup.getChildMeasureSpec(
            heightSpec,
            parent.paddingTop + parent.paddingBottom,
            headerView.layoutParams.height
        )

        headerView.measure(childWidthSpec, childHeightSpec)
        headerView.layout(
            0, 0, headerView.measuredWidth,
            headerView.measuredHeight
        )
    }
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        if (callback.isSectionStart(pos)) {
            val header = headerView
            // Until onDrawOver has created and measured the header, the fixed headerOffset is used
            // instead.
            if (header != null && header.measuredHeight > 0)
                outRect.top = header.measuredHeight - lineHeight
            else
                outRect.top = headerOffset
        }
    }

    protected open fun createHeaderView(parent: RecyclerView): View {
        val layoutId: Int =
            if (!taskLayout) R.layout.recycler_section_header else R.layout.recycler_section_header_task
        // Direction comes from the isRTL boolean resource rather than from the parent's own layout
        // direction.
        val layout_direction =
            if (parent.getContext().getResources().getBoolean(R.bool.isRTL)) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        val headerView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false)
        headerView.layoutDirection = layout_direction
        return headerView
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // Reset on every frame, so the first visible child with a title always gets a header,
        // which is what keeps a header at the top.
        var previousHeader: CharSequence = ""
        if (headerView == null) {
            headerView = createHeaderView(parent)
            headerText = headerView?.findViewById(R.id.list_item_section_text)
            layoutHeader(headerView!!, parent)
        }
        for (i in 0..<parent.getChildCount()) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            val headerTitle = callback.getSectionTitle(position)
            // With titles A, A, B on three visible children, headers are drawn at the first and
            // third; the second is skipped unless it is itself a section start.
            if (!TextUtils.isEmpty(headerTitle)
                && (!previousHeader.equals(headerTitle)
                        || callback.isSectionStart(position))
            )
            {
                headerText!!.text = headerTitle
                drawHeader(c, child, headerView!!)
                previousHeader = headerTitle
            }
        }
    }
}
