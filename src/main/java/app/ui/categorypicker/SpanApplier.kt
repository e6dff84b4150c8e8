/*
 * Styles a StyledTextView from two theme attributes. The color attribute and the typography
 * attribute are resolved against the view's own context, then applied together as one text style
 * spec.
 */
package app.ui.categorypicker

import app.ui.components.StyledTextView
import com.zoho.flux.FluxTypography

object SpanApplier {

    fun StyledTextView.applyStyle(
        colorAttr: Int,
        typographyAttr: Int
    ) {
        val color = FluxTypography.getThemeColor(
            context,
            colorAttr
        )
        val typography = FluxTypography.getTypography(
            context,
            typographyAttr
        )

        // Typeface, text size, line spacing and letter spacing all come from the single resolved
        // typography, so one attribute sets the whole text style.
        applyTextStyle(
            StyledTextView.TextStyleSpec(
                color = color,
                typeface = typography.typeface,
                textSize = typography.textSize,
                lineSpacingMultiplier = typography.lineSpacingMultiplier,
                letterSpacing = typography.letterSpacing
            )
        )
    }
}
