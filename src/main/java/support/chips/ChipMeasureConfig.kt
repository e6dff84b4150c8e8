package support.chips

import androidx.compose.ui.text.s3_2
import androidx.compose.ui.text.y3_2
import g3.e_2

/**
 * Keeps the measurer, style and density together because every chip measurement needs all three.
 */
data class ChipMeasureConfig(
    val textMeasurer: s3_2,
    val textStyle: y3_2,
    val density: e_2
)
