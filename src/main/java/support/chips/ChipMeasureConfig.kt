/*
 * Bundles the text measurer, style and density used by chip width calculations.
 */
package support.chips

import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density

data class ChipMeasureConfig(
    val textMeasurer: TextMeasurer,
    val textStyle: TextStyle,
    val density: Density
)
