/*
 * Animates a zoom to a target scale over 500 ms while sliding the touched image point toward the
 * view's centre. The constructor sets the state to ANIMATE_ZOOM and records the start zoom, the
 * focus point in bitmap coordinates, and that point's start and end positions on screen. Each run
 * scales toward the interpolated zoom and then pans the focus point to its interpolated screen
 * position. It reposts itself until the interpolated ratio reaches 1, then sets the state to NONE.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.imageView

import android.graphics.PointF
import android.view.animation.AccelerateDecelerateInterpolator

internal class ZoomAnimation(
    private val view: ZoomableImageView,
    targetZoom: Float,
    x: Float,
    y: Float,
    private val allowStretch: Boolean
) : Runnable {

    private val interpolator = AccelerateDecelerateInterpolator()
    private val startTime: Long = System.currentTimeMillis()
    private val startZoom: Float
    private val targetZoom: Float
    private val focusX: Float
    private val focusY: Float
    private var startFocus: PointF
    private var endFocus: PointF

    init {
        ZoomableImageView.updateState(view, ZoomState.ANIMATE_ZOOM)
        startZoom = view.getCurrentZoom()
        this.targetZoom = targetZoom
        // The focus is kept in bitmap coordinates so the same image point can be tracked while the
        // scale changes.
        val coords: PointF = ZoomableImageView.touchToBitmap(view, x, y)
        focusX = coords.x
        focusY = coords.y
        startFocus = ZoomableImageView.bitmapToTouch(view, focusX, focusY)
        endFocus = PointF((ZoomableImageView.viewWidthOf(this.view) / 2).toFloat(), (ZoomableImageView.viewHeightOf(
            this.view
        ) / 2).toFloat())
    }

    override fun run() {
        // The animation runs for 500 ms.
        val t = minOf(1f, (System.currentTimeMillis() - startTime) / 500f)
        val interpolatedRatio = interpolator.getInterpolation(t)
        val zoom = startZoom + (targetZoom - startZoom) * interpolatedRatio
        // scaleImage is relative, so the step is the desired zoom over the current one. Example:
        // start 1, target 3, ratio 0.5 gives zoom 2; with the current zoom at 1.5, the factor is
        // about 1.33.
        val zoomRatio = zoom.toDouble() / view.getCurrentZoom()
        view.scaleImage(zoomRatio, focusX, focusY, allowStretch)
        val panX = startFocus.x + (endFocus.x - startFocus.x) * interpolatedRatio
        val panY = startFocus.y + (endFocus.y - startFocus.y) * interpolatedRatio
        val currentFocus: PointF = ZoomableImageView.bitmapToTouch(view, focusX, focusY)
        // Moves the focus point from where the scaling left it onto the interpolated pan position.
        view.touchMatrix!!.postTranslate(panX - currentFocus.x, panY - currentFocus.y)
        view.fixScaleTrans()
        view.imageMatrix = view.touchMatrix
        if (interpolatedRatio < 1f) {
            ZoomableImageView.postAnimation(view, this)
        } else {
            ZoomableImageView.updateState(view, ZoomState.NONE)
        }
    }

}
