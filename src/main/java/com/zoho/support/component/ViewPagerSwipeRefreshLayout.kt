package com.zoho.support.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/**
 * A swipe refresh layout extension for hosting a horizontally scrolling child such as a ViewPager.
 * We keep the touch slop of context and keep the previous X of the touch down.
 * We use onInterceptTouchEvent to decide whether touch gestures should be passed on to the children or not.
 * */
class ViewPagerSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    /**
     * The slop is in pixels for this display's density.
     */
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Initialize the prevX to 0 and track the current position in the [onInterceptTouchEvent].
     * */
    var prevX = 0f
    /**
     * Only sideways travel from the ACTION_DOWN point is measured, because prevX changes only on
     * ACTION_DOWN. Once the finger has moved more than touchSlop sideways, moves are no longer
     * intercepted, so a horizontal child keeps the gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
                // super must still see ACTION_DOWN so SwipeRefreshLayout records its own start
                // point for the pull gesture.
                MotionEvent.ACTION_DOWN -> {
                    /**
                     * Whenever the user starts an interaction with a touch screen, a [MotionEvent] of ACTION_DOWN is triggered
                     * Set the prevX to the current position*/
                    prevX = ev.x
                    /**
                     * If the user’s finger moves after touching the screen, a MotionEvent of the type ACTION_MOVE is triggered.*/
                    super.onInterceptTouchEvent(ev)
                }
                MotionEvent.ACTION_MOVE -> {
                    /**
                     * Check whether the positive difference between the prev X and current X is greater than touchSlop*/
                    val decision = abs(ev.x - prevX) > touchSlop
                    /**
                     * If decision is true, do not intercept the ACTION_MOVE event, so the children can handle the horizontal move.
                     * If decision is false, allow SwipeRefreshLayout to process it.*/
                    if (decision) false else super.onInterceptTouchEvent(ev)
                }
            else ->
            /**
             * For all other MotionEvents, allow SwipeRefreshLayout to process
             */
            super.onInterceptTouchEvent(ev)
        }
    }
}
