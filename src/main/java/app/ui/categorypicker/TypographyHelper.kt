package app.ui.categorypicker

import app.ui.categorypicker.SpanApplier.applyStyle
import app.ui.components.StyledTextView

/** Gives a text view a theme colour and a flux typography style. */
object TypographyHelper {
    fun applyTypography(view: StyledTextView, colorAttr: Int, typographyStyle: Int) {
        view.applyStyle(colorAttr, typographyStyle)
    }
}
