/*
 * Holds the four values that define one text style in AppTypography.
 */
package app.theme2

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

class TextStyleConfig(
    val lineHeight: TextUnit,
    val letterSpacing: TextUnit,
    val fontWeight: FontWeight,
    val fontSize: TextUnit,
)
