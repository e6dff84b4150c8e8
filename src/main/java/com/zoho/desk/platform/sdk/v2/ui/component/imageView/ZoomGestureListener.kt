/*
 * Turns gestures recognised by a GestureDetector into view actions. A double tap starts an
 * animated zoom and a fling starts a FlingAnimation. A long press and a confirmed single tap are
 * forwarded as a long click and a click.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.imageView

import android.view.GestureDetector
import android.view.MotionEvent

internal class ZoomGestureListener(
    private val view: ZoomableImageView
) : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        // Double taps are ignored unless the view is idle, so they cannot interrupt a drag, fling
        // or running zoom.
        if (view.state == ZoomState.NONE) {
            val targetZoom =
                if (view.getCurrentZoom() == view.minScale) view.maxScale else view.minScale
            val doubleTap = ZoomAnimation(view, targetZoom, e.x, e.y, false)
            ZoomableImageView.postAnimation(view, doubleTap)
            return true
        }
        return false
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Ends any fling already in progress.
        val lastFling: FlingAnimation? = view.fling
        if (lastFling != null && lastFling.scroller != null) {
            ZoomableImageView.updateState(lastFling.view, ZoomState.NONE)
            lastFling.scroller!!.stop()
        }
        val fling: FlingAnimation =
            FlingAnimation(view, velocityX.toInt(), velocityY.toInt())
        ZoomableImageView.postAnimation(view, fling)
        // Stored so that a later fling or touch-down can stop this one.
        view.fling = fling
        return super.onFling(e1, e2, velocityX, velocityY)
    }

    override fun onLongPress(e: MotionEvent) {
        view.performLongClick()
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return view.performClick()
    }

}
