/*
 * Draws a floating date header over the top of a RecyclerView. It asks ViewPositionListener which
 * group the first visible row belongs to, inflates and binds a fresh header for that group on each
 * draw, and measures it against the list's width. When the row just below the header starts a new
 * group, the header is drawn shifted up so the next header appears to push it off.
 */
package app.listener2

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class StickyHeaderDecoration(private val listener: ViewPositionListener) :
    RecyclerView.ItemDecoration() {
    /**
     * Set by measureAndLayout on each draw and read by findOverlappingChild in the same pass.
     */
    private var headerHeight = 0

    private fun drawHeader(c: Canvas, header: View) {
        c.save()
        c.translate(0f, 0f)
        header.draw(c)
        c.restore()
    }

    private fun measureAndLayout(parent: ViewGroup, header: View) {
        // The width is exact to the list and the height is unspecified, so the header takes its
        // own wrapped height.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec =
            View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidth = ViewGroup.getChildMeasureSpec(
            widthSpec,
            parent.paddingLeft + parent.paddingRight,
            header.layoutParams.width
        )
        val childHeight = ViewGroup.getChildMeasureSpec(
            heightSpec,
            parent.paddingTop + parent.paddingBottom,
            header.layoutParams.height
        )
        header.measure(childWidth, childHeight)
        val width = header.measuredWidth
        headerHeight = header.measuredHeight
        header.layout(0, 0, width, headerHeight)
    }

    private fun findOverlappingChild(recyclerView: RecyclerView, top: Int, position: Int): View? {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            // position is the header's adapter position but is compared with child index i, as
            // written. Rows that start a group get offset headerHeight - child.height, and any
            // listener exception gives an offset of 0.
            val offset = if (position != i) {
                try {
                    if (listener.isPositionEnabled(
                            recyclerView.getChildAdapterPosition(
                                child
                            )
                        )
                    ) headerHeight - child.height else 0
                } catch (ignore: Exception) {
                    0
                }
            } else {
                0
            }
            val childTop = if (child.top > 0) child.bottom + offset else child.bottom
            // Returns the first child whose top lies at or above the header's bottom edge, but not
            // above the list, and whose bottom, adjusted when its top is positive, lies below that
            // edge. For example, with a header bottom of 60, a child at 40..200 matches.
            if (childTop > top && child.top <= top && child.top >= 0) {
                return child
            }
        }
        return null
    }

    /**
     * A new view is inflated and bound on every call, so no header state carries over between
     * frames.
     */
    private fun createHeaderView(position: Int, recyclerView: RecyclerView): View {
        val languageId = listener.getViewType(position)
        val view =
            LayoutInflater.from(recyclerView.context)
                .inflate(languageId, recyclerView, false)
        listener.bindView(view, position)
        return view
    }

    private fun drawPushedHeader(c: Canvas, header: View, overlappingChild: View) {
        c.save()
        // For example, with a header 60 tall and the next group's row at top 40, the header is
        // drawn at -20, sliding it up off the screen.
        c.translate(0f, (overlappingChild.top - header.height).toFloat())
        header.draw(c)
        c.restore()
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // This stays -1 when there is no child, so finally skips restoring a canvas that was never
        // saved.
        var saveCount = -1
        try {
            val topChild = parent.getChildAt(0) ?: return
            saveCount = c.save()
            val topChildPosition = parent.getChildAdapterPosition(topChild)
            if (topChildPosition == RecyclerView.NO_POSITION) {
                return
            }
            // Adapter position of the item that starts the top row's date group.
            val headerOffset = listener.getItemOffset(topChildPosition)
            val currentHeader = createHeaderView(headerOffset, parent)
            measureAndLayout(parent, currentHeader)
            val childInContact =
                findOverlappingChild(parent, currentHeader.bottom, headerOffset)
            // Only a child that begins a new date group pushes the header; any other overlap draws
            // it fixed at the top.
            if (childInContact != null && listener.isPositionEnabled(
                    parent.getChildAdapterPosition(
                        childInContact
                    )
                )
            ) {
                drawPushedHeader(c, currentHeader, childInContact)
                return
            }
            drawHeader(c, currentHeader)
        } catch (ignore: Exception) {
        } finally {
            if (saveCount >= 0) c.restoreToCount(saveCount)
        }
    }
}
