package support.chips

import androidx.compose.ui.text.TextMeasurer as s3_2
import androidx.compose.ui.text.TextStyle as y3_2
import androidx.compose.ui.unit.Density

/**
 * Keeps the measurer, style and density together because every chip measurement needs all three.
 */
data class ChipMeasureConfig(
    val textMeasurer: s3_2,
    val textStyle: y3_2,
    val density: Density
)
