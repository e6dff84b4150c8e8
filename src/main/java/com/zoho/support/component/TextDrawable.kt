/*
 * Draws a single line of bold, light-weight text as a Drawable whose size comes from the measured
 * text. The bounds filled in while measuring serve both as the intrinsic size and as the reference
 * for vertical centering in draw.
 */
package com.zoho.support.component

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextPaint
import com.zoho.evvevel.resources.FontManager

class TextDrawable(private val text: String, textSize: Float, color: Int) : Drawable() {
    private val paint: TextPaint
    init {
        paint = TextPaint()
        paint.color = color
        paint.textSize = textSize
        paint.isAntiAlias = true
        paint.isFakeBoldText = true
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.LEFT
        paint.typeface = FontManager.getTypeface(FontManager.Font.LIGHT)
        // Measures the text with a dot on each side, so the bounds, and thus the intrinsic width,
        // include the two dots.
        paint.getTextBounds("."+text+".", 0, text.length+2, getBounds())
    }

    override fun draw(canvas: Canvas) {
        // The baseline is the clip's vertical center minus the bounds' center: with bounds top -30
        // and bottom 6 (center -12) and a clip center of 50, the baseline lands at 62, centering
        // the glyphs.
        canvas.drawText(
            text,
            0f,
            canvas.clipBounds.exactCenterY() - getBounds().exactCenterY(),
            paint
        )
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth(): Int {
        return getBounds().width()
    }

    override fun getIntrinsicHeight(): Int {
        return getBounds().height()
    }
}
