/*
 * A plain view whose only drawing is a line along each enabled edge, using a 1dp paint in the
 * border_subdued colour. setBorders stores the four flags and invalidates. setCropBorder,
 * setCropBorderOffset, setBorderColor and setBorderWidth only change state that onDraw reads
 * later, so they take effect on the next redraw. With cropping on, the right edge is drawn
 * shortened by the offset at both ends, while the other three edges always span the full side.
 */
package com.zoho.support.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.zoho.support.R

class BorderedView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val borderPaint = Paint().apply {
        strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics
        )
        color = ContextCompat.getColor(context, R.color.border_subdued)
    }

    private var leftBorder = false
    private var topBorder = false
    private var rightBorder = false
    private var bottomBorder = false
    /**
     * Cropping applies only to the right edge.
     */
    private var cropBorder = false
    /**
     * The offset is in pixels, and its default of 0 makes a cropped right edge the same as a full
     * one.
     */
    private var cropBorderOffset: Float = 0F

    /**
     * This does not invalidate, so the change appears on the next redraw.
     */
    fun setCropBorder(crop: Boolean) {
        this.cropBorder = crop
    }

    fun setBorders(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        leftBorder = left
        topBorder = top
        rightBorder = right
        bottomBorder = bottom
        invalidate()
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (leftBorder) canvas.drawLine(0f, 0f, 0f, height.toFloat(), borderPaint)
        if (topBorder) canvas.drawLine(0f, 0f, width.toFloat(), 0f, borderPaint)
        // With height 100 and offset 10, the right line runs from y=10 to y=90.
        if (cropBorder) {
            if (rightBorder) {
                canvas.drawLine(
                    width.toFloat(),
                    cropBorderOffset,
                    width.toFloat(),
                    height.toFloat() - cropBorderOffset,
                    borderPaint
                )
            }
        } else {
            if (rightBorder) canvas.drawLine(
                width.toFloat(),
                0f,
                width.toFloat(),
                height.toFloat(),
                borderPaint
            )
        }
        if (bottomBorder) {
            canvas.drawLine(0f, height.toFloat(), width.toFloat(), height.toFloat(), borderPaint)
        }
    }

    fun setBorderColor(color: Int) {
        borderPaint.color = color
    }

    fun setBorderWidth(width: Int) {
        borderPaint.strokeWidth = width.toFloat()
    }

    /**
     * This does not invalidate, so a new offset needs a redraw to show.
     */
    fun setCropBorderOffset(offset: Float) {
        cropBorderOffset = offset
    }
}
