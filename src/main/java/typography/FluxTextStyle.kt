package typography

import android.graphics.Typeface

/** A Flux text appearance for Views, as FluxTypography reads it from a style: the text size in sp. */
data class FluxTextStyle(
    val typeface: Typeface,
    val textSize: Float,
    val lineSpacingMultiplier: Float,
    val letterSpacing: Float
)
