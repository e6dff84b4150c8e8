/*
 * Resolves theme colors by name from the current theme builder and can scale their alpha. getColor
 * maps each enum constant to the matching builder field and reads the builder afresh on every
 * call, so theme changes show up at once; getColorWithAlpha builds on getColor.
 */
package com.zoho.gc.gc_base

import android.graphics.Color
import kotlin.math.roundToInt

object ZDThemeUtil {

    enum class ZDColorEnum {
        COLOR_ACCENT, TEXT_COLOR_PRIMARY, COLOR_ON_PRIMARY, LEFT_BUBBLE_COLOR, COLOR_PRIMARY, COLOR_PRIMARY_DARK, WINDOW_BACKGROUND,
        TEXT_COLOR_SECONDARY, ICON_TINT, DIVIDER, LIST_SELECTOR, HINT, ERROR_COLOR, FORM_FIELD_BORDER, CONTAINER_COLOR, TERTIARY_BACKGROUND
    }

    fun getColor(colorName: ZDColorEnum?): Int {
        val themeBuilder = ZohoGCUtil.getCurrentThemeBuilder()
        // The when lists every constant, so the else branch is reached only for a null name, which
        // gives transparent black.
        return when (colorName) {
            ZDColorEnum.COLOR_ACCENT -> themeBuilder.colorAccent
            ZDColorEnum.TEXT_COLOR_PRIMARY -> themeBuilder.textColorPrimary
            ZDColorEnum.COLOR_ON_PRIMARY -> themeBuilder.colorOnPrimary
            ZDColorEnum.LEFT_BUBBLE_COLOR -> themeBuilder.leftBubbleColor
            ZDColorEnum.COLOR_PRIMARY -> themeBuilder.colorPrimary
            ZDColorEnum.COLOR_PRIMARY_DARK -> themeBuilder.colorPrimaryDark
            ZDColorEnum.WINDOW_BACKGROUND -> themeBuilder.windowBackground
            ZDColorEnum.TEXT_COLOR_SECONDARY -> themeBuilder.textColorSecondary
            ZDColorEnum.ICON_TINT -> themeBuilder.iconTint
            ZDColorEnum.DIVIDER -> themeBuilder.divider
            ZDColorEnum.LIST_SELECTOR -> themeBuilder.listSelector
            ZDColorEnum.HINT -> themeBuilder.hint
            ZDColorEnum.ERROR_COLOR -> themeBuilder.errorColor
            ZDColorEnum.FORM_FIELD_BORDER -> themeBuilder.formFieldBorder
            ZDColorEnum.CONTAINER_COLOR -> themeBuilder.containerColor
            ZDColorEnum.TERTIARY_BACKGROUND -> themeBuilder.tertiaryBackground
            else -> Color.parseColor("#00000000")
        }
    }

    fun getColorWithAlpha(colorName: ZDColorEnum?, alpha: Float): Int {
        val baseColor = getColor(colorName)
        // Scales the color's own alpha rather than replacing it: opaque (255) times 0.5 is 127.5,
        // rounded to 128, while the RGB channels are copied unchanged; a NaN factor makes
        // roundToInt throw.
        val newAlpha = (Color.alpha(baseColor) * alpha).roundToInt()
        val r = Color.red(baseColor)
        val g = Color.green(baseColor)
        val b = Color.blue(baseColor)
        return Color.argb(newAlpha, r, g, b)
    }
}
