/*
 * Shows an image that can be panned and zoomed, all through one Matrix mapping drawable pixels to
 * view pixels. fitImageToView sets the base fit whenever the drawable or view size changes, and
 * normalizedScale then measures zoom relative to that fit. scaleImage and the fix methods edit
 * touchMatrix in place and rely on matchViewWidth/Height and the view size being current. The view
 * draws a copy of the matrix taken when imageMatrix is assigned, so an edit shows only once it is
 * assigned again. The companion's accessors let the gesture and animation classes read and drive
 * this state.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.imageView

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * An image view that the user can zoom (pinch or double tap, from [minScale] to [maxScale]) and pan
 * (drag or fling) while zoomed. The image starts fitted inside the view and centred.
 * ZoomTouchListener feeds the gestures; ZoomAnimation and FlingAnimation run on the view's
 * animation frames.
 */
internal class ZoomableImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RoundedImageView2(context, attrs) {

    /**
     * Nullable because an override called during superclass construction runs before these
     * initializers; fitImageToView then sees null and returns.
     */
    internal var touchMatrix: Matrix? = Matrix()
    private var previousMatrix: Matrix? = Matrix()
    /**
     * Scratch buffer for the nine matrix entries, shared by the fix methods and
     * canScrollHorizontally and exposed through matrixValues, so it is valid only right after a
     * getValues call.
     */
    private var values: FloatArray? = FloatArray(9)

    internal var state = ZoomState.NONE
    /**
     * Zoom relative to the fitted size: 1 is fitted, 3 is three times larger.
     */
    internal var normalizedScale = 1f
    internal val minScale = 1f
    internal val maxScale = 3f
    // Pinching may overshoot the limits a little; the image springs back when the pinch ends.
    private val superMinScale = minScale * 0.75f
    private val superMaxScale = maxScale * 1.25f

    /**
     * Set only in onSizeChanged; zero before the first layout, which makes fitImageToView return
     * early.
     */
    internal var viewWidth = 0
    internal var viewHeight = 0
    // The image size at normalizedScale 1, fitted inside the view.
    private var matchViewWidth = 0f
    private var matchViewHeight = 0f

    internal var fling: FlingAnimation? = null
    internal var scaleDetector: ScaleGestureDetector? = null
    internal var gestureDetector: GestureDetector? = null
    internal var userTouchListener: OnTouchListener? = null

    init {
        isClickable = true
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        gestureDetector = GestureDetector(context, ZoomGestureListener(this))
        // super is used because the override also forces MATRIX; imageMatrix only takes effect in
        // MATRIX mode.
        super.setScaleType(ScaleType.MATRIX)
        imageMatrix = touchMatrix
        // Installed through super because this class's setOnTouchListener only stores the caller's
        // listener, so ZoomTouchListener stays the view's real listener.
        super.setOnTouchListener(ZoomTouchListener(this))
    }

    /**
     * The caller's listener is kept in userTouchListener and never installed on the view directly.
     */
    override fun setOnTouchListener(listener: OnTouchListener?) {
        userTouchListener = listener
    }

    /** The view always draws through its own matrix. */
    override fun setScaleType(type: ScaleType?) {
        super.setScaleType(ScaleType.MATRIX)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Every new drawable drops the current zoom and pan; with null or a size-less drawable the
        // matrix is left unchanged.
        fitImageToView()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        // Any size change refits, so zoom is lost on a resize.
        fitImageToView()
    }

    fun getCurrentZoom(): Float = normalizedScale

    /** Resets the zoom: the whole image fitted inside the view and centred. */
    fun resetZoom() {
        normalizedScale = 1f
        // With no drawable or no size yet, only normalizedScale is reset and the matrix stays as
        // it was.
        fitImageToView()
    }

    private fun fitImageToView() {
        val drawable = drawable
        val matrix = touchMatrix ?: return
        // Needs a drawable with positive intrinsic size (colour drawables report -1) and a
        // measured view.
        if (drawable == null || drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0 ||
            viewWidth == 0 || viewHeight == 0
        ) return
        val drawableWidth = drawable.intrinsicWidth.toFloat()
        val drawableHeight = drawable.intrinsicHeight.toFloat()
        // Fit-inside scale: a 1000x500 drawable in a 400x400 view gets min(0.4, 0.8) = 0.4, giving
        // 400x200, and the translation (0, 100) centres it.
        val scale = minOf(viewWidth / drawableWidth, viewHeight / drawableHeight)
        matchViewWidth = drawableWidth * scale
        matchViewHeight = drawableHeight * scale
        normalizedScale = 1f
        // setScale discards any previous zoom and pan before the centring translation is added.
        matrix.setScale(scale, scale)
        matrix.postTranslate((viewWidth - matchViewWidth) / 2, (viewHeight - matchViewHeight) / 2)
        imageMatrix = matrix
    }

    /**
     * Scales by [deltaScale] around the focus; the total zoom stays within the limits (the pinch
     * limits when [stretchImageToSuper]).
     */
    fun scaleImage(deltaScale: Double, focusX: Float, focusY: Float, stretchImageToSuper: Boolean) {
        val lowerScale = if (stretchImageToSuper) superMinScale else minScale
        val upperScale = if (stretchImageToSuper) superMaxScale else maxScale
        var delta = deltaScale
        val origScale = normalizedScale
        // The scale is clamped and delta recomputed so the matrix moves by exactly the clamped
        // ratio: at 2.5 a factor of 1.5 would give 3.75, so with limits 1..3 normalizedScale
        // becomes 3 and delta 3/2.5 = 1.2.
        normalizedScale *= delta.toFloat()
        if (normalizedScale > upperScale) {
            normalizedScale = upperScale
            delta = (upperScale / origScale).toDouble()
        } else if (normalizedScale < lowerScale) {
            normalizedScale = lowerScale
            delta = (lowerScale / origScale).toDouble()
        }
        // Scaling around the focus keeps that point fixed on screen; fixScaleTrans then pulls the
        // image back inside its edges or centres it.
        touchMatrix?.postScale(delta.toFloat(), delta.toFloat(), focusX, focusY)
        fixScaleTrans()
    }

    /** Keeps the image from being dragged past its edges. */
    fun fixTrans() {
        val matrix = touchMatrix ?: return
        val m = values ?: return
        matrix.getValues(m)
        val fixTransX = fixTrans(m[Matrix.MTRANS_X], viewWidth.toFloat(), imageWidth())
        val fixTransY = fixTrans(m[Matrix.MTRANS_Y], viewHeight.toFloat(), imageHeight())
        if (fixTransX != 0f || fixTransY != 0f) {
            // Applied as a relative translation, so the scale entries stay untouched.
            matrix.postTranslate(fixTransX, fixTransY)
        }
    }

    /** Like [fixTrans], and centres an axis on which the image is smaller than the view. */
    fun fixScaleTrans() {
        fixTrans()
        val matrix = touchMatrix ?: return
        val m = values ?: return
        // Read again because fixTrans may have just moved the matrix.
        matrix.getValues(m)
        if (imageWidth() < viewWidth) {
            // Writes the translation directly: an image 300 wide in a 400-wide view gets x = 50.
            m[Matrix.MTRANS_X] = (viewWidth - imageWidth()) / 2
        }
        if (imageHeight() < viewHeight) {
            m[Matrix.MTRANS_Y] = (viewHeight - imageHeight()) / 2
        }
        // setValues writes the whole buffer back, which is why it must hold this matrix's values,
        // as the getValues above ensures.
        matrix.setValues(m)
    }

    /**
     * Returns the shift that brings trans into the allowed range, or 0 if already inside: for an
     * image 800 wide in a 400-wide view the range is -400..0, so trans 50 gives -50 and trans -500
     * gives 100; a 300-wide image gets the range 0..100.
     */
    private fun fixTrans(trans: Float, viewSize: Float, contentSize: Float): Float {
        val minTrans: Float
        val maxTrans: Float
        if (contentSize <= viewSize) {
            minTrans = 0f
            maxTrans = viewSize - contentSize
        } else {
            minTrans = viewSize - contentSize
            maxTrans = 0f
        }
        return when {
            trans < minTrans -> -trans + minTrans
            trans > maxTrans -> -trans + maxTrans
            else -> 0f
        }
    }

    private fun imageWidth() = matchViewWidth * normalizedScale

    private fun imageHeight() = matchViewHeight * normalizedScale

    /**
     * Lets a parent such as a pager take the swipe once the image cannot pan further that way.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        val m = values ?: return false
        touchMatrix?.getValues(m) ?: return false
        val x = m[Matrix.MTRANS_X]
        return when {
            imageWidth() < viewWidth -> false
            // Negative direction is towards the left edge, taken as reached when x is within a
            // pixel of 0.
            x >= -1 && direction < 0 -> false
            // Right edge reached when the visible right side, |x| + viewWidth, is within a pixel
            // of the image width: image 800, view 400, x -400.
            Math.abs(x) + viewWidth + 1 >= imageWidth() && direction > 0 -> false
            else -> true
        }
    }

    /**
     * State is ZOOM for the whole pinch; each step uses the wider pinch limits, and the end
     * springs back if the zoom lies outside the normal limits.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            updateState(this@ZoomableImageView, ZoomState.ZOOM)
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleImage(detector.scaleFactor.toDouble(), detector.focusX, detector.focusY, true)
            // Assigned after each step so the new scale is drawn.
            imageMatrix = touchMatrix
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            updateState(this@ZoomableImageView, ZoomState.NONE)
            // A pinch past the limits springs back to the nearest limit.
            val target = normalizedScale.coerceIn(minScale, maxScale)
            if (target != normalizedScale) {
                postAnimation(
                    this@ZoomableImageView,
                    ZoomAnimation(this@ZoomableImageView, target, (viewWidth / 2).toFloat(), (viewHeight / 2).toFloat(), true)
                )
            }
        }
    }

    /**
     * Accessors for the gesture, fling and animation classes; they read the live fields, so
     * results follow the latest layout and zoom.
     */
    companion object {
        internal fun updateState(view: ZoomableImageView, state: ZoomState) {
            view.state = state
        }

        internal fun imageWidthOf(view: ZoomableImageView) = view.imageWidth()

        internal fun imageHeightOf(view: ZoomableImageView) = view.imageHeight()

        internal fun viewWidthOf(view: ZoomableImageView) = view.viewWidth

        internal fun viewHeightOf(view: ZoomableImageView) = view.viewHeight

        internal fun viewContext(view: ZoomableImageView): Context? = view.context

        internal fun sourceMatrix(view: ZoomableImageView): Matrix? = view.touchMatrix

        internal fun matrixValues(view: ZoomableImageView): FloatArray? = view.values

        internal fun postAnimation(view: ZoomableImageView, runnable: Runnable) {
            // The runnable runs on the next animation frame.
            view.postOnAnimation(runnable)
        }

        /** The point of the image (in drawable pixels) under the view point (x, y). */
        internal fun touchToBitmap(view: ZoomableImageView, x: Float, y: Float): PointF {
            val m = FloatArray(9)
            view.touchMatrix?.getValues(m)
            val drawable = view.drawable
            val origW = drawable?.intrinsicWidth?.toFloat() ?: 0f
            val origH = drawable?.intrinsicHeight?.toFloat() ?: 0f
            val imageWidth = view.imageWidth()
            val imageHeight = view.imageHeight()
            // Before the first fit the image size is 0, so the view point is returned unchanged.
            if (imageWidth <= 0f || imageHeight <= 0f) return PointF(x, y)
            // Undoes the translation and rescales from displayed to intrinsic size, clamped to the
            // drawable: a drawable 1000 wide shown 400 wide at x 0 maps a touch at 100 to 250.
            val finalX = ((x - m[Matrix.MTRANS_X]) * origW / imageWidth).coerceIn(0f, origW)
            val finalY = ((y - m[Matrix.MTRANS_Y]) * origH / imageHeight).coerceIn(0f, origH)
            return PointF(finalX, finalY)
        }

        /** The view point that shows the image point (bx, by), given in drawable pixels. */
        internal fun bitmapToTouch(view: ZoomableImageView, bx: Float, by: Float): PointF {
            val m = FloatArray(9)
            view.touchMatrix?.getValues(m)
            val drawable = view.drawable
            val origW = drawable?.intrinsicWidth?.toFloat() ?: 0f
            val origH = drawable?.intrinsicHeight?.toFloat() ?: 0f
            // Inverse of touchToBitmap without clamping: image point 250 of 1000, shown 400 wide
            // at x 0, maps back to view x 100.
            if (origW <= 0f || origH <= 0f) return PointF(bx, by)
            val px = bx / origW
            val py = by / origH
            return PointF(m[Matrix.MTRANS_X] + view.imageWidth() * px, m[Matrix.MTRANS_Y] + view.imageHeight() * py)
        }
    }
}
