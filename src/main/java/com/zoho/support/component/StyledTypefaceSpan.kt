/*
 * A span that installs a given Typeface for both drawing and measuring, so the measured width
 * matches the drawn text. When the previous typeface had bold or italic that the new one lacks,
 * those styles are faked on the paint.
 */
package com.zoho.support.component

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class StyledTypefaceSpan(family: String, private val type: Typeface) : TypefaceSpan(family) {

    private fun applyTypeface(paint: Paint) {
        val oldSpecs = paint.typeface?.style ?: 0
        // These are the styles that the old typeface had and the new one lacks. For example, old
        // BOLD_ITALIC with new NORMAL gives both bits, so the span fakes bold and adds skew, while
        // old BOLD with new BOLD gives none.
        val specsToUnset = oldSpecs and type.style.inv()

        if (specsToUnset and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (specsToUnset and Typeface.ITALIC != 0) {
            // A negative skew leans the glyph tops to the right, which stands in for italic.
            paint.textSkewX = -0.25f
        }
        paint.typeface = type
    }

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint)
    }
}
