/*
 * Each event first goes to the scale and gesture detectors. Then, only while the state is NONE,
 * DRAG or FLING, it drives dragging: down stops any live fling and enters DRAG, move translates
 * the touch matrix by the finger's change, and up or pointer-up returns to NONE. On every event
 * the matrix is pushed to the view, and any user listener also receives the event. The method
 * always returns true, so the view keeps getting the rest of the gesture.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.imageView

import android.annotation.SuppressLint
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View

// Feeds touch events to the detectors and pans the image during a one-finger drag.
internal class ZoomTouchListener(
    private val view: ZoomableImageView
) : View.OnTouchListener {
    /**
     * The finger position from the previous event; each move is measured from it and then updates
     * it.
     */
    private val lastTouch: PointF = PointF()
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The detectors run before the state check, so any state they set during this event is
        // what the check below sees.
        view.scaleDetector!!.onTouchEvent(event)
        view.gestureDetector!!.onTouchEvent(event)
        val cur = PointF(event.x, event.y)
        if (view.state == ZoomState.NONE
            || view.state == ZoomState.DRAG
            || view.state == ZoomState.FLING
        ) {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> if (view.state == ZoomState.DRAG) {
                    var dx: Float = cur.x - lastTouch.x
                    var dy: Float = cur.y - lastTouch.y

                    // When zoomed, the parent is blocked from intercepting only while the image
                    // can still scroll in the drag direction. A finger moving right (dx > 0)
                    // checks direction -1.
                    if (view.normalizedScale != 1f) {
                        val direction: Int = if (dx > 0) -1 else 1
                        view.parent?.requestDisallowInterceptTouchEvent(view.canScrollHorizontally(direction))
                    }

                    // On an axis where the image fits inside the view, the drag causes no
                    // movement.
                    if (ZoomableImageView.imageWidthOf(view) <= view.viewWidth) {
                        dx = 0f
                    }
                    if (ZoomableImageView.imageHeightOf(view) <= view.viewHeight) {
                        dy = 0f
                    }

                    view.touchMatrix!!.postTranslate(dx, dy)
                    view.fixTrans()
                    lastTouch.set(cur.x, cur.y)
                }
                MotionEvent.ACTION_DOWN -> {
                    lastTouch.set(cur)
                    val lastFling: FlingAnimation? = view.fling
                    if (lastFling != null && lastFling.scroller != null) {
                        ZoomableImageView.updateState(lastFling.view, ZoomState.NONE)
                        lastFling.scroller!!.stop()
                    }
                    ZoomableImageView.updateState(view, ZoomState.DRAG)
                }
                MotionEvent.ACTION_UP -> ZoomableImageView.updateState(view, ZoomState.NONE)
                MotionEvent.ACTION_POINTER_UP ->
                    ZoomableImageView.updateState(view, ZoomState.NONE)
            }
        }
        view.imageMatrix = view.touchMatrix // Display new matrix.
        if (view.userTouchListener != null) {
            // Call user handler.
            view.userTouchListener!!.onTouch(v, event)
        }
        return true
    }

}
