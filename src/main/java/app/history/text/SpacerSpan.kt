/*
 * Draws the covered text as usual but enlarges the line's font metrics, so the line gets extra
 * space below it. addVerticalSpace places this span over a newline.
 */
package app.history.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import app.util.ViewUtils

internal class SpacerSpan(private val spacing: Int, private val unit: String) : ReplacementSpan() {

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.drawText(text ?: "", start, end, x, y.toFloat(), paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val size = paint.measureText(text, start, end).toInt()
        val value = ViewUtils.toPixels(spacing, unit)
        // Adding the spacing in pixels to descent makes the line taller, while the returned width
        // stays the text's own. fm is null when only the width is requested.
        fm?.let { it.descent += value }
        return size
    }
}
