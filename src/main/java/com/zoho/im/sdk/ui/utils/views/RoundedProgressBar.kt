/*
 * Draws a ProgressBar as a circular track with a colored arc on top. In determinate mode the arc
 * starts at the top and is proportional to progress over max. In indeterminate mode its start
 * angle and length come from a ValueAnimator. The animator starts on attach, restarts itself each
 * time it ends, and is cancelled on detach. onMeasure forces a square size and derives the radius
 * that onDraw then uses.
 */
package com.zoho.im.sdk.ui.utils.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar

class RoundedProgressBar : ProgressBar {

    /**
     * updateAnimation writes rotationAngle and sweepAngle, and onDraw reads them only while
     * indeterminate.
     */
    private var rotationAngle = 0f
    private var sweepAngle = 0f
    private var radius: Int = dpToPx(30)
    private var paint: Paint = Paint()
    private var paintColor = Color.WHITE
    private var textSize = spToPx(10)
    private var strokeWidth: Int = dpToPx(1)
    private var progressColor: Int = Color.WHITE
    private var backgroundColor: Int = Color.GRAY
    private var spinAnimator: ValueAnimator? = null

    constructor(context: Context) : super(context)

    /**
     * Only this constructor sets up the paint and widens the stroke by 2.5. For example, 1dp at
     * density 3 is 3 pixels, which becomes 7 after truncation.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs!!, 0) {
        paint.textSize = textSize.toFloat()
        paint.color = paintColor
        strokeWidth = (strokeWidth * 2.5f).toInt()
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.isDither = true
        paint.strokeCap = Paint.Cap.ROUND
    }

    private fun updateAnimation(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        rotationAngle = progress
        // The sweep grows 2 degrees per frame, whatever the elapsed time, and wraps from above 360
        // back to 15. Meanwhile the start angle moves linearly from 0 to 360 over 5 seconds.
        sweepAngle += 2f
        if (sweepAngle > 360f) {
            sweepAngle = 15f
        }

        invalidate()
    }

    private fun startAnimation() {
        spinAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 5000
            interpolator = LinearInterpolator()
            addUpdateListener { animation -> updateAnimation(animation) }
            start()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    // The animation restarts only if this animator is still the current one.
                    // onDetachedFromWindow clears spinAnimator before cancelling, and cancel also
                    // fires onAnimationEnd, so this check stops a detached view from restarting.
                    if (spinAnimator === animator) {
                        startAnimation()
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator, isReverse: Boolean) {
                }
            })
        }
    }

    private fun dpToPx(dpVal: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal.toFloat(), resources.displayMetrics).toInt()
    }

    private fun spToPx(spVal: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal.toFloat(), resources.displayMetrics).toInt()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        // The field is cleared before cancel so that the identity check in onAnimationEnd fails.
        val running = spinAnimator
        spinAnimator = null
        running?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Draw the rounded progress bar
        val textHeight = paint.descent() - paint.ascent()

        canvas.save()
        // Shifting by padding plus half the stroke keeps the stroke's outer edge inside the
        // padding, so the circle can be centered at (radius, radius).
        canvas.translate((paddingLeft + strokeWidth / 2).toFloat(),
            (paddingTop + strokeWidth / 2).toFloat())

        paint.style = Paint.Style.STROKE
        paint.color = backgroundColor
        paint.strokeWidth = strokeWidth.toFloat()

        canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius.toFloat(), paint)
        paint.color = progressColor
        paint.strokeWidth = strokeWidth.toFloat()
        // For example, progress 25 with max 100 gives 90 degrees, drawn clockwise from -90, which
        // is the top.
        val angle = progress * 1.0f / max * 360
        val oval = RectF(0f, 0f, (radius * 2).toFloat(), (radius * 2).toFloat())

        if (!isIndeterminate) {
            canvas.drawArc(oval, -90f, angle, false, paint)
            paint.style = Paint.Style.FILL
        } else {
            canvas.drawArc(oval, rotationAngle, sweepAngle, false, paint)
        }

        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (radius * 2 + strokeWidth + paddingLeft + paddingRight)
        val height = width
        // The smaller resolved dimension is used for both sides, and the radius is recomputed to
        // fit. For example, a size of 200 with 10 padding on each side and a 7-pixel stroke gives
        // (200 - 20 - 7) / 2 = 86.
        val size = resolveSize(width, widthMeasureSpec).coerceAtMost(resolveSize(height, heightMeasureSpec))
        radius = (size - paddingLeft - paddingRight - strokeWidth) / 2
        setMeasuredDimension(size, size)
    }

    override fun setProgress(progress: Int) {
        // Any progress value switches the view out of indeterminate mode, so the determinate arc
        // is drawn from then on.
        if (isIndeterminate) {
            isIndeterminate = false
        }
        super.setProgress(progress)
    }
}
