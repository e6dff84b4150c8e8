/*
 * Holds the app's full set of theme colors: a Material 3 color scheme plus named role colors for
 * text, icons, fills, backgrounds, surfaces, borders, loading placeholders and status states. The
 * Material scheme can be read whole or through shortcut getters, so one object serves both
 * Material components and custom roles.
 */
package app.theme

import androidx.compose.material3.ColorScheme as MaterialColorScheme
import androidx.compose.ui.graphics.Color

/**
 * The constructor is internal, so code outside the module gets a scheme from the theme builders.
 * Being a data class, two schemes with equal colors compare equal.
 */
data class DeskColorScheme internal constructor(
    val material: MaterialColorScheme,
    val textPrimary: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val textPlaceHolder: Color,
    val iconPrimary: Color,
    val iconSecondary: Color,
    val iconTertiary: Color,
    val fillPrimary: Color,
    val fillSecondary: Color,
    val fillTertiary: Color,
    val bgDefault: Color,
    val bgInset: Color,
    val surfaceElevatedPrimary: Color,
    val surfaceElevatedSecondary: Color,
    val surfaceElevatedTertiary: Color,
    val borderSubdued: Color,
    val noDataLayoutTextColor: Color,
    val onHoldColor: Color,
    val overdueColor: Color,
    val shimmerColor: Color,
    val shimmerBackground: Color,
    val customerListBackground: Color,
    val colorBorderSecondary: Color,
    val surfaceBackgroundSecondary: Color,
) {
    /**
     * These getters read through to the wrapped Material scheme, so they always match the colors
     * passed to MaterialTheme.
     */
    val materialOnSurface: Color
        get() = material.onSurface

    val materialPrimary: Color
        get() = material.primary

    val materialSecondary: Color
        get() = material.secondary

    val materialTertiary: Color
        get() = material.tertiary
}
