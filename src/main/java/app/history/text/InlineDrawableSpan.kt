/*
 * Draws a fixed Drawable inline with text, centered on the font's ascent-to-descent band rather
 * than resting on the baseline.
 */
package app.history.text

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan

internal class InlineDrawableSpan(private val imageDrawable: Drawable) : DynamicDrawableSpan() {

    override fun getDrawable(): Drawable {
        return imageDrawable
    }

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
        val metrics = paint.fontMetricsInt
        // This is the midpoint of ascent and descent around baseline y, less half the drawable
        // height. With y=100, ascent=-20, descent=5 and height 16 it gives 185/2=92, then 92-8=84.
        val transY = ((y + metrics.descent + y + metrics.ascent) / 2
                - imageDrawable.bounds.height() / 2).toFloat()

        // Restoring in finally undoes the translate even if drawing throws.
        val save = canvas.save()
        canvas.translate(x, transY)
        try {
            imageDrawable.draw(canvas)
        } finally {
            canvas.restoreToCount(save)
        }
    }
}
