/*
 * Renders a text label as a pill-shaped chip that sits inline in text as a replacement span,
 * optionally followed by a tinted remove icon. Construction builds one Drawable up front: it
 * ellipsizes the text to a width budget, computes the chip's pixel size and captures those values
 * in an anonymous Drawable whose bounds are fixed at the origin. getSize reports that width plus a
 * gap and enlarges the line's font metrics to fit the chip, and draw translates to the span's
 * position and centers the chip vertically in the line.
 */
package com.zoho.support.component

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import androidx.appcompat.content.res.AppCompatResources
import com.zoho.support.R
import com.zoho.support.util.AppConstants
import com.zoho.support.util.dpToPx
import com.zoho.support.util.spToPx
import com.zoho.evvevel.resources.FontManager

/**
 * textSize is in sp, while maxWidth is compared directly with dpToPx results, so it is taken in
 * pixels; null falls back to 160dp.
 */
class ChipSpan(
    private val text: String,
    private val chipColor: ChipColor,
    private val textSize: Int = 14, // sp
    private val hasIcon: Boolean = true,
    private val tag: Any? = null,
    private val maxWidth: Float? = null // maximum width of the chip
) : DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {

    /**
     * Built once during construction, so text, colors and sizes are fixed for the life of the
     * span; showing different content needs a new ChipSpan.
     */
    private val drawable: Drawable = createDrawable()

    private fun createDrawable(): Drawable {
        val context = AppConstants.instance

        // Convert sp to px
        val textSizePx = spToPx(textSize).toFloat()

        // Padding and dimensions
        val horizontalPadding = dpToPx(16f).toFloat()
        val textIconSpacing = dpToPx(8f).toFloat()
        val iconSize = dpToPx(16f).toFloat()
        val iconTrailingSpace = dpToPx(8f).toFloat()
        val chipHeight = dpToPx(32f).toFloat()
        val borderRadius = chipHeight / 2f // Fully rounded corners (lozenge shape)

        // Paint for measuring and drawing the text
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.textSize = textSizePx
            color = chipColor.getTextColor()
            typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
        }

        // Calculate maximum text width
        val leftSpace = (if (hasIcon) (iconTrailingSpace + iconSize) + textIconSpacing else horizontalPadding) + horizontalPadding

        val effectiveMaxWidth = maxWidth ?: dpToPx(160f).toFloat() // Default 160dp
        // Example with the 160dp default and an icon: 160 - 48 - 4 = 108dp left for text.
        val maxTextWidth = effectiveMaxWidth - leftSpace - dpToPx(4f)

        // Ensure we have at least minimum space for text
        val minTextWidth = dpToPx(40f).toFloat() // Minimum 40dp for text
        // A very small maxWidth still leaves 40dp for text, so the chip can end up wider than
        // maxWidth.
        val finalMaxTextWidth = maxTextWidth.coerceAtLeast(minTextWidth)

        // Text wider than the budget is cut at the end with an ellipsis; the measured width of
        // this shortened string decides the chip width.
        val ellipsizedText = TextUtils.ellipsize(
            text,
            textPaint,
            finalMaxTextWidth,
            TextUtils.TruncateAt.END
        ).toString()

        val textWidth = textPaint.measureText(ellipsizedText)
        val textBounds = Rect()
        // The bounds of a capital "A" give the cap height, which draw uses to center the text
        // vertically.
        textPaint.getTextBounds("A", 0, 1, textBounds)

        // Total width
        val totalWidth = if (hasIcon) {
            (horizontalPadding + textWidth + textIconSpacing + iconSize + iconTrailingSpace).toInt()
        } else {
            (horizontalPadding + textWidth + horizontalPadding).toInt()
        }

        val totalHeight = chipHeight.toInt()

        // Load icon if needed
        val iconDrawable = if (hasIcon) {
            // mutate() gives this chip its own drawable state, so the tint does not change other
            // users of the same icon resource.
            AppCompatResources.getDrawable(
                context,
                R.drawable.ic_tag_remove_fill
            )?.mutate()?.apply {
                setTint(chipColor.getCloseIconColor())
            }
        } else null

        // Create custom drawable for the chip
        val chipDrawable = object : Drawable() {
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = chipColor.getBgColor()
                style = Paint.Style.FILL
            }

            override fun draw(canvas: Canvas) {
                val bounds = bounds

                // Draw rounded rect background with fully rounded corners
                val rectF = RectF(
                    bounds.left.toFloat(),
                    bounds.top.toFloat(),
                    bounds.right.toFloat(),
                    bounds.bottom.toFloat()
                )
                canvas.drawRoundRect(
                    rectF,
                    borderRadius,
                    borderRadius,
                    paint
                )

                // Draw text
                var x = bounds.left + horizontalPadding
                // textBounds.top is negative, so this centers the cap height in the chip. Example:
                // height 84px and "A" bounds from -30 to 0 give y = 57, so the glyph spans 27..57
                // and is centered at 42.
                val y = bounds.top + (totalHeight - textBounds.top - textBounds.bottom) / 2f

                canvas.drawText(ellipsizedText, x, y, textPaint)
                x += textWidth

                // Draw icon
                if (hasIcon && iconDrawable != null) {
                    x += textIconSpacing
                    // Centers the icon vertically in the chip; x already includes the text width
                    // and the spacing after it.
                    val iconTop = bounds.top + ((totalHeight - iconSize) / 2f).toInt()
                    iconDrawable.setBounds(
                        x.toInt(),
                        iconTop,
                        (x + iconSize).toInt(),
                        (iconTop + iconSize).toInt()
                    )
                    iconDrawable.draw(canvas)
                }
            }

            // Alpha and color filter reach the background and text paints only, not the icon.
            override fun setAlpha(alpha: Int) {
                paint.alpha = alpha
                textPaint.alpha = alpha
            }

            override fun setColorFilter(colorFilter: ColorFilter?) {
                paint.colorFilter = colorFilter
                textPaint.colorFilter = colorFilter
            }

            @Deprecated("Deprecated in Java")
            override fun getOpacity() = PixelFormat.TRANSLUCENT

            override fun getIntrinsicWidth() = totalWidth
            override fun getIntrinsicHeight() = totalHeight
        }

        // Bounds start at (0, 0), so getSize can use bounds.right as the width and draw only has
        // to translate the canvas.
        chipDrawable.setBounds(0, 0, totalWidth, totalHeight)
        return chipDrawable
    }

    fun getTag(): Any? = tag

    fun getContentWidth(): Float {
        // Subtracts fixed 18dp and 4dp amounts from the chip's intrinsic width.
        return drawable.intrinsicWidth.toFloat() - dpToPx(18f) - dpToPx(4f)
    }

    override fun getDrawable(): Drawable = drawable

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = getDrawable()
        val rect = drawable.bounds

        // The framework passes null metrics when it needs only the width, so this adjustment is
        // skipped then.
        if (fm != null) {
            val drHeight = rect.bottom - rect.top
            val fmiHeight = fm.descent - fm.ascent

            // Add a 4dp margin below the chip
            val marginDp = dpToPx(4f)

            if (drHeight > fmiHeight) {
                // Chip is taller than line - center it and add margins
                val offset = (drHeight - fmiHeight) / 2
                fm.ascent -= offset
                fm.top -= offset
                fm.descent += offset + marginDp
                fm.bottom += offset + marginDp
            } else {
                // Chip fits - just add margins
                fm.descent += marginDp
                fm.bottom += marginDp
            }
        }

        // Add 4dp horizontal spacing between chips
        val horizontalSpacing = dpToPx(4f)
        // The width reported to the layout is the chip width plus a 4dp gap; draw does not paint
        // anything in that gap.
        return rect.right + horizontalSpacing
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
        val drawable = getDrawable()

        // Calculate vertical offset to center the chip in the text line
        val textCenterY = (top + bottom) / 2
        val chipHeight = drawable.bounds.height()
        val drawableTopY = textCenterY - (chipHeight / 2)

        val checkpoint = canvas.save()
        canvas.translate(x, drawableTopY.toFloat())
        // The finally block restores the canvas even if drawing throws, so the translation never
        // leaks into text drawn after the span.
        try {
            drawable.draw(canvas)
        } finally {
            canvas.restoreToCount(checkpoint)
        }
    }
}
