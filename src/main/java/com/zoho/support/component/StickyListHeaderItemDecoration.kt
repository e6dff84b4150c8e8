/*
 * Draws section headers over a RecyclerView from one shared inflated header view. getItemOffsets
 * leaves a gap above each item the callback marks as a section start. onDrawOver rebinds the
 * header text and draws it in that gap for each visible item that starts a section or has a new
 * title. The header is inflated, measured and laid out on the first onDrawOver and reused after
 * that.
 */
package com.zoho.support.component

import android.graphics.Canvas
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zoho.support.R
import com.zoho.support.util.AppUtil

class StickyListHeaderItemDecoration(private val headerOffset: Int, private val sticky: Boolean, private val sectionCallback: SectionCallback) : RecyclerView.ItemDecoration() {
    private var header: TextView? = null
    private var headerView: View? = null
    private val dp: Int

    init {
        dp = AppUtil.convertDpToPixel(1f).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        if (sectionCallback.isSection(pos)) {
            // Until the first onDrawOver has measured the header, the fixed headerOffset is used.
            // After that, the gap is the header's measured height less one dp; for example, 48px
            // with dp at 3px gives 45px.
            if (headerView != null && headerView!!.measuredHeight > 0) {
                outRect.top = headerView!!.measuredHeight
                outRect.top = outRect.top - dp
                return
            }
            outRect.top = headerOffset
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (headerView == null) {
            headerView = inflateHeaderView(parent)
            header = headerView!!.findViewById<TextView>(R.id.list_item_section_text)!!
            fixLayoutSize(headerView!!, parent)
        }
        // Starting from an empty title means the first visible child with a non-empty title always
        // gets a header. This keeps the current section labelled at the top after its first item
        // has scrolled away.
        var previousHeader: CharSequence = ""
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPos = parent.getChildAdapterPosition(child)
            val title = sectionCallback.getSectionHeader(childPos)
            if (!TextUtils.isEmpty(title) && (previousHeader != title || sectionCallback.isSection(childPos))) {
                header!!.text = title
                drawHeader(c, child, headerView!!)
                previousHeader = title
            }
        }
    }

    private fun drawHeader(c: Canvas, child: View, headerView: View) {
        c.save()
        if (sticky) {
            // Sticky mode clamps the header to the top edge. With child.top 20 and height 48,
            // max(0, -28) gives 0, while non-sticky mode draws at -28, partly off-screen.
            c.translate(0f, Math.max(0, child.top - headerView.height).toFloat())
        } else {
            c.translate(0f, (child.top - headerView.height).toFloat())
        }
        headerView.draw(c)
        c.restore()
    }

    private fun inflateHeaderView(parent: RecyclerView): View {
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_section_header, parent, false)
    }

    /**
     * Measures the header view to make sure its size is greater than 0 and will be drawn
     */
    private fun fixLayoutSize(view: View, parent: ViewGroup) {

        // Specs for parent (RecyclerView)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.paddingLeft + parent.paddingRight, view.layoutParams.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.paddingTop + parent.paddingBottom, view.layoutParams.height)

        view.measure(childWidth, childHeight)
        // The header is inflated without being attached, so this manual layout is what gives draw
        // a non-zero size.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    interface SectionCallback {
        fun isSection(position: Int): Boolean

        fun getSectionHeader(position: Int): CharSequence
    }
}
