/*
 * Keeps a light and a dark color palette and resolves color ids against whichever one is active.
 * Each palette is built once, at construction, by overlaying customized colors on its base
 * palette. The light palette stays active until applyTheme switches it. SYSTEM follows the device
 * night mode, and any dark choice falls back to light when the dark palette is empty.
 */
package com.zoho.desk.platform.sdk.provider

import android.content.Context
import android.content.res.Configuration
import com.zoho.desk.platform.sdk.data.ColorValue
import com.zoho.desk.platform.sdk.ui.theme.ZPlatformThemeType

class ThemeColorPalettes(
    lightThemePalette: HashMap<String, ColorValue>,
    darkThemePalette: HashMap<String, ColorValue>,
    doCustomizeThemeColorPalette: ThemePaletteCustomizer
) {

    private var activePalette: HashMap<String, ColorValue>

    /**
     * The customizer is called once per palette: with false for the light palette, then with true
     * for the dark one.
     */
    private val lightPalette: HashMap<String, ColorValue> =
        buildPalette(false, lightThemePalette, doCustomizeThemeColorPalette)
    private val darkPalette: HashMap<String, ColorValue> =
        buildPalette(true, darkThemePalette, doCustomizeThemeColorPalette)

    init {
        activePalette = lightPalette
    }

    /**
     * Returns null for an empty id and for an id missing from the active palette.
     */
    fun resolveColor(colorId: String, default: Int?): Int? {
        if (colorId.isEmpty())
            return null
        // "{$dynamic}" defers to the color supplied by the caller
        return if (colorId == "{\$dynamic}")
            default
        else
            activePalette[colorId]?.rgbColor
    }

    fun applyTheme(context: Context, themeType: ZPlatformThemeType) {
        activePalette = when (themeType) {
            ZPlatformThemeType.SYSTEM -> {
                // Only the night bits of uiMode are compared, so night-no and undefined modes both
                // select light.
                when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_YES -> {
                        if (darkPalette.isNotEmpty())
                            darkPalette
                        else
                            lightPalette
                    }

                    else -> lightPalette
                }
            }

            ZPlatformThemeType.DARK -> {
                when {
                    darkPalette.isNotEmpty() -> darkPalette
                    else -> lightPalette
                }
            }

            ZPlatformThemeType.LIGHT -> lightPalette
        }
    }
}

private fun buildPalette(
    isDark: Boolean,
    themePalette: HashMap<String, ColorValue>,
    doCustomizeThemeColorPalette: ThemePaletteCustomizer
): HashMap<String, ColorValue> {

    val resultPalette = hashMapOf<String, ColorValue>()
    // A null customization leaves every base color unchanged.
    val customizedPalette = doCustomizeThemeColorPalette(isDark)

    // Overrides are looked up by the entry's rUid, not by its palette key. For example, key
    // "primary" pointing at rUid "c1" takes colors["c1"] when present, and keeps its own rgbColor
    // otherwise.
    themePalette.forEach { (colorId, colorRef) ->
        val customizedRgb = customizedPalette
            ?.colors
            ?.get(colorRef.rUid)
        val finalColorValue = customizedRgb ?: colorRef.rgbColor
        val finalColor = ColorValue(colorRef.rUid, finalColorValue)
        resultPalette[colorId] = finalColor
    }
    return resultPalette
}
