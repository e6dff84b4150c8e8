package com.zoho.desk.platform.sdk.ui.classic.recyclerview

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * A row that slides its main view aside to reveal a secondary (action) view behind it. With
 * dragEdge 2 the secondary view sits at the end and the main view slides towards the start.
 * dragState is 0 when closed, 2 when open and 4 while dragging.
 */
internal class SwipeLayout(context: Context) : ViewGroup(context) {

    var mMainView: View? = null
    var mSecondaryView: View? = null

    /** Where the main view rests when closed and when open. */
    val closedPosition = Rect()
    val openPosition = Rect()
    private val closedSecondaryPosition = Rect()
    private val openSecondaryPosition = Rect()

    var dragEdge = 2
    var dragState = 0
    var dragStateListener: DragStateListener? = null
    var listenerSuppressed = false
    var swipeDisabled = false
    var isScrolling = false
    var isMidSwipe = false
    var aborted = false
    var lastMainLeft = 0
    var lastMainTop = 0

    /** Number of layout passes so far; a new row asks for layout until it has had two. */
    var layoutCount = 0
        private set

    /** Fling speed in dp per second from which a release opens or closes regardless of position. */
    val minFlingVelocity = DEFAULT_MIN_FLING_VELOCITY

    private val minDistRequestDisallowParent = dpToPx(DEFAULT_MIN_DIST_REQUEST_DISALLOW_PARENT)

    var dragHelper: ViewDragHelper? = ViewDragHelper.create(this, 1.0f, SwipeDragCallback(this)).apply {
        setEdgeTrackingEnabled(ViewDragHelper.EDGE_ALL)
    }

    private val gestureDetector = GestureDetectorCompat(context, SwipeGestureListener(this))

    /** The main view's right edge below which a slow release opens the row: halfway across the secondary view. */
    val mainRightThreshold: Int
        get() = closedPosition.right - (mSecondaryView?.width ?: 0) / 2

    fun setLockDrag(lock: Boolean) {
        swipeDisabled = lock
    }

    /** A horizontal velocity in px/s as dp/s, positive towards the start. */
    fun velocityOffset(velocity: Int): Int =
        -(velocity / resources.displayMetrics.density).toInt()

    /**
     * How far the main view is from the nearer of its two rest positions, less the distance from
     * which the parent may no longer intercept; non-negative once the row is clearly swiping.
     */
    fun scrollOffset(): Int {
        val main = mMainView ?: return -1
        val distance = min(abs(main.left - closedPosition.left), abs(main.left - openPosition.left))
        return distance - minDistRequestDisallowParent
    }

    fun open(animation: Boolean) {
        aborted = false
        val main = mMainView ?: return
        if (animation) {
            dragState = 3
            dragHelper?.smoothSlideViewTo(main, openPosition.left, openPosition.top)
            dragStateListener?.onDragStateChanged(dragState)
        } else {
            dragState = 2
            dragHelper?.abort()
            main.layout(openPosition.left, openPosition.top, openPosition.right, openPosition.bottom)
            mSecondaryView?.layout(openSecondaryPosition.left, openSecondaryPosition.top, openSecondaryPosition.right, openSecondaryPosition.bottom)
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun close(animation: Boolean) {
        aborted = false
        val main = mMainView ?: return
        if (animation) {
            dragState = 1
            dragHelper?.smoothSlideViewTo(main, closedPosition.left, closedPosition.top)
            dragStateListener?.onDragStateChanged(dragState)
        } else {
            dragState = 0
            dragHelper?.abort()
            main.layout(closedPosition.left, closedPosition.top, closedPosition.right, closedPosition.bottom)
            mSecondaryView?.layout(closedSecondaryPosition.left, closedSecondaryPosition.top, closedSecondaryPosition.right, closedSecondaryPosition.bottom)
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun computeScroll() {
        if (dragHelper?.continueSettling(true) == true) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (swipeDisabled) return super.onInterceptTouchEvent(ev)
        val helper = dragHelper ?: return false
        helper.processTouchEvent(ev)
        gestureDetector.onTouchEvent(ev)
        // While settling, or once the row is dragged, the touch belongs to the row.
        val settling = helper.viewDragState == ViewDragHelper.STATE_SETTLING
        val idleAfterScroll = helper.viewDragState == ViewDragHelper.STATE_IDLE && isScrolling
        return settling || (!idleAfterScroll && helper.viewDragState == ViewDragHelper.STATE_DRAGGING)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        dragHelper?.processTouchEvent(event)
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var desiredWidth = 0
        var desiredHeight = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            desiredWidth = max(child.measuredWidth, desiredWidth)
            desiredHeight = max(child.measuredHeight, desiredHeight)
        }
        // The secondary view takes the row's full height.
        mSecondaryView?.let {
            val childHeightSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY)
            it.measure(MeasureSpec.makeMeasureSpec(it.measuredWidth, MeasureSpec.EXACTLY), childHeightSpec)
        }
        desiredWidth += paddingLeft + paddingRight
        desiredHeight += paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(max(desiredWidth, suggestedMinimumWidth), widthMeasureSpec),
            resolveSize(max(desiredHeight, suggestedMinimumHeight), heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        aborted = false
        val left = paddingLeft
        val top = paddingTop
        val right = r - l - paddingRight
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child == mSecondaryView) {
                // The secondary view is aligned to the end of the row.
                child.layout(max(right - child.measuredWidth, left), top, right, top + child.measuredHeight)
            } else {
                child.layout(left, top, min(left + child.measuredWidth, right), top + child.measuredHeight)
            }
        }
        val main = mMainView
        val secondary = mSecondaryView
        if (main != null && secondary != null) {
            closedPosition.set(main.left, main.top, main.right, main.bottom)
            closedSecondaryPosition.set(secondary.left, secondary.top, secondary.right, secondary.bottom)
            openPosition.set(
                closedPosition.left - secondary.width, closedPosition.top,
                closedPosition.right - secondary.width, closedPosition.bottom
            )
            openSecondaryPosition.set(closedSecondaryPosition)
            // A row that was open before this layout stays open.
            if (dragState == 2 || dragState == 3) {
                main.layout(openPosition.left, openPosition.top, openPosition.right, openPosition.bottom)
            }
        }
        layoutCount++
    }

    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    private companion object {
        const val DEFAULT_MIN_FLING_VELOCITY = 300
        const val DEFAULT_MIN_DIST_REQUEST_DISALLOW_PARENT = 1
    }
}
