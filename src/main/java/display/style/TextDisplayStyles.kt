/*
 * Holds the text size, colour, style, typeface and appearance values applied to one display role.
 */
package display.style

import android.graphics.Typeface
import app.dynamicform.DFColor

data class TextDisplayStyles(
    val textSize: Float,
    val textColor: DFColor,
    val textStyle: Int,
    val typeface: Typeface?,
    val textAppearance: Int?
)
