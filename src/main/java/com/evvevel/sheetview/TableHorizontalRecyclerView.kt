/*
 * A horizontal RecyclerView that stops intercepting touches once a gesture turns mostly vertical,
 * and re-lays out a linked view when its own height changes. onInterceptTouchEvent records the
 * down point, compares each move's distance against the touch slop, and remembers the vertical
 * decision until the next ACTION_DOWN. onSizeChanged reads viewToCheckAndResize, which other code
 * in the module assigns.
 */
package com.evvevel.sheetview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

class TableHorizontalRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomRecyclerView(
    context,
    attrs,
    defStyleAttr
) {
    private var downX = 0f
    private var downY = 0f
    private var deltaX = 0f
    private var deltaY = 0f
    /**
     * Read once from ViewConfiguration, already scaled for screen density, and used as the minimum
     * vertical travel before a drag counts as vertical.
     */
    private val touchSlop: Int
    private var isIntercepting = false
    /**
     * Null means onSizeChanged has nothing to re-lay out.
     */
    internal var viewToCheckAndResize: View? = null

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    /**
     * Example with a slop of 8 px: down at (100,100), move to (105,130) gives deltaX 5 and deltaY
     * 30, so the gesture is marked vertical and left to the children until the next ACTION_DOWN.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        var result = false

        when (e?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                // Reset on every new gesture so an earlier vertical decision never carries over.
                isIntercepting = false
                result = super.onInterceptTouchEvent(e)
            }
            MotionEvent.ACTION_MOVE -> {
                // Distances are measured from the down point, not from the previous move, so they
                // grow over the whole gesture.
                deltaX = abs(e.x - downX)
                deltaY = abs(e.y - downY)

                if (isIntercepting) {
                    // a vertical drag is already in progress: do not intercept
                    result = false
                } else if (deltaY > deltaX && deltaY > touchSlop) {
                    // vertical drag beyond the touch slop: leave the events to the children
                    isIntercepting = true
                    result = false
                } else {
                    // default RecyclerView handling
                    result = super.onInterceptTouchEvent(e)
                }
            }
            else -> {
                // default RecyclerView handling
                result = super.onInterceptTouchEvent(e)
            }
        }

        return result
    }

    /**
     * The linked view is re-laid out only when its height differs from this view's and this view
     * had a nonzero earlier height that changed; the first layout, where oldh is 0, is skipped.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        viewToCheckAndResize?.let { view ->
            if (view.height != this.height) {
                if (oldh != 0 && oldh != h) {
                    view.requestLayout()
                }
            }
        }
    }
}
