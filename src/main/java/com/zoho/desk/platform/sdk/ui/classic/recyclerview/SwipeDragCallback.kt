/*
 * Drives a SwipeLayout's main view with ViewDragHelper, sliding it horizontally over the secondary
 * view only when dragEdge is 2, and never vertically. Capture clears listenerSuppressed, position
 * changes update isMidSwipe and the saved main position, release settles the view open or closed,
 * and drag-state changes become dragState values reported to dragStateListener. It holds no state
 * of its own and works through SwipeLayout's fields.
 */
package com.zoho.desk.platform.sdk.ui.classic.recyclerview

import android.view.View

import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

import kotlin.math.max
import kotlin.math.min

internal class SwipeDragCallback(private val swipeLayout: SwipeLayout) : ViewDragHelper.Callback() {

    override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
        super.onEdgeDragStarted(edgeFlags, pointerId)
        // Dragging in from the left edge captures the main view, just as touching it does.
        if (!swipeLayout.swipeDisabled && swipeLayout.dragEdge == 2) {
            if (edgeFlags == ViewDragHelper.EDGE_LEFT) {
                swipeLayout.dragHelper!!.captureChildView(swipeLayout.mMainView!!, pointerId)
            }
        }
    }

    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
        if (swipeLayout.dragEdge == 2) {
            // Keeps left between the closed left minus the secondary view's width and the closed
            // left; with closed left 0 and width 200, 50 becomes 0 and -300 becomes -200.
            val correctLeft = min(left, swipeLayout.closedPosition.left)
            return max(correctLeft, swipeLayout.closedPosition.left - swipeLayout.mSecondaryView!!.width)
        }
        return child.left
    }

    override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
        return child.top
    }

    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        // A fast swipe decides first: an offset of at least minFlingVelocity opens, one of at most
        // its negative closes. Otherwise a right edge at or past mainRightThreshold closes, e.g.
        // threshold 300 closes at right 350 and opens at 250.
        val isLeftBasedDrag = (swipeLayout.velocityOffset(xvel.toInt()) >= swipeLayout.minFlingVelocity)
        val isRightBasedDrag = (swipeLayout.velocityOffset(xvel.toInt()) <= -swipeLayout.minFlingVelocity)
        val currentPosition = swipeLayout.mainRightThreshold
        when (swipeLayout.dragEdge) {
            2 -> {
                if (!isLeftBasedDrag) {
                    if (isRightBasedDrag) {
                        swipeLayout.close(true)
                        return
                    }
                    if (swipeLayout.mMainView!!.right >= currentPosition) {
                        swipeLayout.close(true)
                        return
                    }
                }
                swipeLayout.open(true)
            }
        }

    }

    override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        super.onViewPositionChanged(changedView, left, top, dx, dy)
        // Compared with the position saved below, so hasMoved is true only for a change since the
        // last callback.
        val hasMoved = swipeLayout.mMainView!!.left != swipeLayout.lastMainLeft ||
                swipeLayout.mMainView!!.top != swipeLayout.lastMainTop
        // Mid swipe when the main view moved and rests neither at the closed nor at the open position
        swipeLayout.isMidSwipe = hasMoved &&
                !(swipeLayout.mMainView!!.left == swipeLayout.closedPosition.left &&
                        swipeLayout.mMainView!!.top == swipeLayout.closedPosition.top) &&
                !(swipeLayout.mMainView!!.left == swipeLayout.openPosition.left &&
                        swipeLayout.mMainView!!.top == swipeLayout.openPosition.top)
        swipeLayout.lastMainLeft = swipeLayout.mMainView!!.left
        swipeLayout.lastMainTop = swipeLayout.mMainView!!.top
        ViewCompat.postInvalidateOnAnimation(swipeLayout)
    }

    override fun onViewDragStateChanged(state: Int) {
        super.onViewDragStateChanged(state)
        val stateBeforeChange = swipeLayout.dragState

        // STATE_SETTLING is not matched, so dragState keeps its previous value until the settle
        // ends in STATE_IDLE.
        when (state) {
            ViewDragHelper.STATE_IDLE -> {
                when (swipeLayout.dragEdge) {
                    2 -> {
                        // 0 at the closed position, 2 otherwise
                        if (swipeLayout.mMainView!!.left == swipeLayout.closedPosition.left) {
                            swipeLayout.dragState = 0
                        } else {
                            swipeLayout.dragState = 2
                        }
                    }
                    else -> {
                        if (swipeLayout.mMainView!!.top == swipeLayout.closedPosition.top) {
                            swipeLayout.dragState = 0
                        } else {
                            swipeLayout.dragState = 2
                        }
                    }
                }
            }
            ViewDragHelper.STATE_DRAGGING -> swipeLayout.dragState = 4
        }
        // The listener hears only real changes, and nothing while listenerSuppressed is set.
        if (swipeLayout.dragStateListener != null &&
            !swipeLayout.listenerSuppressed &&
            stateBeforeChange != swipeLayout.dragState
        ) {
            swipeLayout.dragStateListener!!.onDragStateChanged(swipeLayout.dragState)
        }
    }

    override fun tryCaptureView(child: View, pointerId: Int): Boolean {
        // Each new capture attempt re-enables listener notifications.
        swipeLayout.listenerSuppressed = false
        return if (swipeLayout.swipeDisabled) {
            false
        } else {
            // Captures the main view whichever child was touched; the capture comes from this
            // call, not from the return value.
            swipeLayout.dragHelper!!.captureChildView(swipeLayout.mMainView!!, pointerId)
            false
        }
    }

}
