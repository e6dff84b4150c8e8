/*
 * Pages horizontally across columns held in one LinearLayout, snapping to a neighbouring column
 * when a swipe is released. createColumnContainer must run before addColumn, since until then the
 * container is null and added views are dropped. onScrollChanged turns the scroll offset into
 * currentPage. onTouchEvent then recomputes it by swipe direction, mirrors it for right-to-left
 * layouts, scrolls to that column and reports it through the IntCallback. onInterceptTouchEvent
 * leaves vertical drags to the columns.
 */
package com.zoho.support.obraTia.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import app.callbacks3.IntCallback
import com.zoho.support.R
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import moduleview.list.ViewListComponent

class ViewListViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Direction comes from a boolean resource rather than the view's resolved layout direction,
     * and is read once on first use.
     */
    private val isRtlLayout by lazy { resources.getBoolean(R.bool.isRTL) }

    private fun isRtl(): Boolean = isRtlLayout
    private val screenWidth: Int
        get() = resources.displayMetrics.widthPixels

    private var columnContainer: LinearLayout? = null
    private var currentPage = 0

    private val swipeThresholdPx = dpToPx(16)
    private var downX = 0f
    private var upX = 0f
    private var downY = 0f
    private var initialTouchY = 0f
    private var isIntercepting = false
    /**
     * Twice the system slop; vertical travel past this hands the gesture to the children.
     */
    private val touchSlop =
        ViewConfiguration.get(context).scaledTouchSlop * 2
    private var pageOffset = 0f
    private var pageScrollListener: IntCallback? = null

    fun addColumn(view: View) {
        columnContainer?.addView(view)
    }

    fun createColumnContainer() {
        columnContainer = LinearLayout(context).apply {
            // WRAP_CONTENT width lets the row grow wider than the viewport, so it can scroll.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.HORIZONTAL
            layoutDirection = if (isRtl()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        }
        addView(columnContainer)
        isNestedScrollingEnabled = true
    }

    fun refreshColumns() {
        repeat(columnContainer?.childCount ?: 0) { index ->
            (columnContainer?.getChildAt(index) as? ViewListComponent)?.refreshList()
        }
    }

    fun getCurrentPagePosition() = currentPage

    fun scrollToColumn(columnPosition: Int) {
        columnContainer?.getChildAt(columnPosition)?.let { scrollTo(it.x.toInt(), 0) }
    }

    fun smoothScrollToColumn(columnPosition: Int) {
        val childCount = columnContainer?.childCount ?: 0
        val view: View? = columnContainer?.getChildAt(columnPosition)
        // In right-to-left layouts the child index is mirrored before it is compared with
        // currentPage, so with 4 children index 0 gives 3. The scroll is skipped when the two
        // match.
        val logicalPosition = if (isRtl()) childCount - columnPosition - 1 else columnPosition
        if (view != null && logicalPosition != currentPage) {
            smoothScrollTo(view.x.toInt(), scrollY)
        }
    }

    fun dpToPx(dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: at density 2.75, 16 dp is 44.0 + 0.5, giving 44
        // px.
        return (dp * scale + 0.5f).toInt()
    }

    // Vertical drags beyond the touch slop are left to the child views.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                initialTouchY = MotionEvent.obtain(ev).y
                // Each gesture starts undecided. Once a vertical drag sets isIntercepting, it
                // stays set until the next ACTION_DOWN, so every later move returns false and the
                // children keep the gesture.
                isIntercepting = false
            }

            MotionEvent.ACTION_MOVE -> {
                val diffY = abs(ev.y - initialTouchY)
                if (isIntercepting || diffY > touchSlop) {
                    isIntercepting = true
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The page is the offset in screen widths, rounded up: on a 1080 px screen, l = 540 gives
        // 0.5 and page 1, and l = 0 gives page 0.
        pageOffset = l.toFloat() / screenWidth.toFloat()
        val ceil = ceil(pageOffset.toDouble()).toInt()
        currentPage = ceil
        super.onScrollChanged(l, t, oldl, oldt)
    }

    // On release, snaps to the next or previous column once the swipe exceeds the threshold.
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_UP -> {
                // The listener gets the page from the last scroll, before it is recomputed below
                // for the swipe direction.
                pageScrollListener?.onPositionChanged(currentPage)
                upX = ev.x
                val deltaX = upX - downX
                val childCount = columnContainer?.childCount ?: 0

                when {
                    deltaX < 0 -> {
                        val distanceRight = -deltaX
                        // A leftward drag rounds the offset up to the next column, while a
                        // rightward drag rounds it down to the previous one. In RTL the index is
                        // then mirrored, so page 1 of 4 becomes child 2.
                        currentPage = ceil(pageOffset.toDouble()).toInt()
                        if(isRtl()){
                            currentPage = childCount - currentPage - 1
                        }
                        if (distanceRight > swipeThresholdPx && currentPage in 0 until childCount) {
                            columnContainer?.getChildAt(currentPage)?.let { targetView ->
                                smoothScrollTo(targetView.x.toInt(), scrollY)
                                pageScrollListener?.onPositionSelected(currentPage)
                            }
                        }
                    }

                    deltaX > 0 -> {
                        val distanceLeft = deltaX
                        currentPage = floor(pageOffset.toDouble()).toInt()
                        if (isRtl()) {
                            currentPage = childCount - currentPage - 1
                        }
                        if (distanceLeft > swipeThresholdPx && currentPage in 0 until childCount) {
                            columnContainer?.getChildAt(currentPage)?.let { targetView ->
                                smoothScrollTo(targetView.x.toInt(), scrollY)
                                pageScrollListener?.onPositionSelected(currentPage)
                            }
                        }
                    }
                }
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    fun setPageScrollListener(listener: IntCallback) {
        pageScrollListener = listener
    }
}
