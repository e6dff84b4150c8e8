/*
 * Tracks scrolling on a SwipeLayout through a GestureDetector and decides when its parent may
 * intercept touches.
 */
package com.zoho.desk.platform.sdk.ui.classic.recyclerview

import android.view.GestureDetector
import android.view.MotionEvent

internal class SwipeGestureListener(private val swipeLayout: SwipeLayout) : GestureDetector.SimpleOnGestureListener() {
    private var scrollDetected = false

    override fun onDown(e: MotionEvent): Boolean {
        // Both flags reset at the start of each gesture.
        swipeLayout.isScrolling = false
        scrollDetected = false
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        swipeLayout.isScrolling = true
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        swipeLayout.isScrolling = true

        if (swipeLayout.parent != null) {
            var shouldDisallow = true
            // Until scrollOffset() is non-negative once, each scroll rechecks and may let the
            // parent intercept; after that every scroll in the gesture blocks interception.
            if (!scrollDetected) {
                shouldDisallow = swipeLayout.scrollOffset() >= 0
                if (shouldDisallow) {
                    scrollDetected = true
                }
            }
            swipeLayout.parent.requestDisallowInterceptTouchEvent(shouldDisallow)
        }
        return false
    }


}
