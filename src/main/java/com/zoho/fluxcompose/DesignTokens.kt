package com.zoho.fluxcompose

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * The Flux design tokens that the typography reads: the type scale (font sizes), the weights and
 * the font family.
 */
object DesignTokens {
    // Type scale, smallest to largest
    val spacingLarge: TextUnit = 11.sp
    val spacingXLarge: TextUnit = 12.sp
    val spacingXXLarge: TextUnit = 14.sp
    val spacingHuge: TextUnit = 16.sp
    val spacingXXXLarge: TextUnit = 18.sp
    val spacingGiant: TextUnit = 20.sp
    val spacingEnormous: TextUnit = 24.sp
    val spacingVast: TextUnit = 28.sp
    val spacingMassive: TextUnit = 32.sp

    // Weights: regular, medium, semibold, bold
    val textStyleMedium: FontWeight = FontWeight.Normal
    val textStyleSmall: FontWeight = FontWeight.Medium
    val textStyleCaption: FontWeight = FontWeight.SemiBold
    val textStyleOverline: FontWeight = FontWeight.Bold

    /** Roboto is the platform's default family. */
    val robotoFontFamily: FontFamily = FontFamily.Default
}
