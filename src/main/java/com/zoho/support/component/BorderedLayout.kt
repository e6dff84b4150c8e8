/*
 * A text view that, after drawing its text, strokes a straight line along each edge that has been
 * switched on. All four borders start off, and setBorders both stores the flags and requests a
 * redraw. setBorderColor and setBorderWidth only change the shared paint without requesting a
 * redraw, so they show once something else invalidates the view, such as a later setBorders call.
 */
package com.zoho.support.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.zoho.support.R
import androidx.appcompat.widget.AppCompatTextView

class BorderedLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val borderPaint = Paint().apply {
        // The default width is 1dp converted to pixels, so on a screen with density 2.0 the stroke
        // is 2px wide.
        strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics
        )
        color = ContextCompat.getColor(context, R.color.divider_color)
    }

    private var leftBorder = false
    private var topBorder = false
    private var rightBorder = false
    private var bottomBorder = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each line lies exactly on an edge coordinate, and the stroke is centred on it, so half
        // of the stroke width falls beyond the view's bounds.
        if (leftBorder) canvas.drawLine(0f, 0f, 0f, height.toFloat(), borderPaint)
        if (topBorder) canvas.drawLine(0f, 0f, width.toFloat(), 0f, borderPaint)
        if (rightBorder) canvas.drawLine(width.toFloat(), 0f, width.toFloat(), height.toFloat(), borderPaint)
        if (bottomBorder) canvas.drawLine(0f, height.toFloat(), width.toFloat(), height.toFloat(), borderPaint)
    }

    fun setBorderColor(color: Int) {
        borderPaint.color = color
    }

    fun setBorderWidth(width: Int) {
        // Unlike the 1dp default, this value is taken as raw pixels.
        borderPaint.strokeWidth = width.toFloat()
    }

    fun setBorders(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        leftBorder = left
        topBorder = top
        rightBorder = right
        bottomBorder = bottom
        invalidate()
    }
}
