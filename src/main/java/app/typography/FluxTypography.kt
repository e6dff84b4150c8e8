/*
 * Bundles a typeface with its text size, line-spacing multiplier and letter spacing.
 */
package app.typography

import android.graphics.Typeface

data class FluxTypography(
    val typeface: Typeface,
    val textSize: Float,
    val lineSpacingMultiplier: Float,
    val letterSpacing: Float
)
