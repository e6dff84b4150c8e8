/*
 * Groups the border, text, placeholder and accent colors into one immutable value.
 */
package app.genai.compose

import androidx.compose.ui.graphics.Color

internal data class GenerateContentColors(
    val borderColor: Color,
    val textColor: Color,
    val placeholderColor: Color,
    val accentColor: Color,
)
