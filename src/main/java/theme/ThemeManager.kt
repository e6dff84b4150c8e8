/*
 * Sets up and later changes the app's font family and accent theme in both FluxTypography and the
 * flux ThemeManager. applyTheme must run first: it maps the font key to a family name, picks font
 * providers from the key and dark mode, and fills the lateinit holder and compose theme.
 * updateFont and changeTheme then push a new family or accent to both layers.
 */
package theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.StyleRes
import com.zoho.flux.FluxTypography
import com.zoho.flux.R
import com.zoho.generativeai.view.AccentTheme
import theme.flux.ThemeManager as FluxThemeManager
import font.cache.FontCache
import app.font.FontFamilyHolder
import fontloader.FluxFontProvider
import fontloader.FontProvider
import fontloader.NullFontProvider
import fontprovider.GoogleFontProvider
import fontprovider.SystemFontProvider

object ThemeManager {

    /**
     * Reading this or composeTheme before applyTheme has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fluxFontManager: FontFamilyHolder

    private fun createFontProvider(fontName: String): FontProvider {
        return when {
            // Only the exact key "default" selects NullFontProvider; every other key, unknown ones
            // included, gets FluxFontProvider.
            fontName == "default" -> NullFontProvider()
            else -> FluxFontProvider()
        }
    }


    lateinit var composeTheme: com.zoho.fluxcompose.Theme

    private var darkModeOverride: Boolean? = null

    fun getDarkMode(): Boolean? = darkModeOverride

    private fun toComposeTheme(theme: AccentTheme): com.zoho.fluxcompose.Theme {
        return when (theme) {
            AccentTheme.BLUE   -> com.zoho.fluxcompose.Theme.BLUE
            AccentTheme.GREEN  -> com.zoho.fluxcompose.Theme.GREEN
            AccentTheme.RED    -> com.zoho.fluxcompose.Theme.RED
            AccentTheme.PINK   -> com.zoho.fluxcompose.Theme.PINK
            AccentTheme.ORANGE -> com.zoho.fluxcompose.Theme.ORANGE
            AccentTheme.VIOLET -> com.zoho.fluxcompose.Theme.VIOLET
        }
    }

    private fun createFontStyle(fontName: String, isDarkMode: Boolean) : fontprovider.FontProvider {
        // The system provider is used for "default" or for dark mode. For example, "lato" in light
        // mode reaches the last branch, while "lato" in dark mode gets SystemFontProvider.
        return when {
            fontName == "default" -> SystemFontProvider()
            isDarkMode           -> SystemFontProvider()
            else                 -> GoogleFontProvider()
        }
    }

    fun applyTheme(
        context: Context,
        fontName: String,
        isDarkMode: Boolean,
        theme: AccentTheme = AccentTheme.GREEN,
        darkModeOverride: Boolean? = null,
    ) {
        val fontFamily = resolveFontFamily(fontName)
        val themeRes = themeStyleRes(theme)

        // 1. Initialize typography
        FluxTypography.init(
            context,
            FontCache(fontFamily, createFontStyle(fontName, isDarkMode)),
            themeRes
        )

        fluxFontManager = FontFamilyHolder(fontFamily, createFontProvider(fontName))

        // 2. compose Theme
        composeTheme = toComposeTheme(theme)

        FluxThemeManager.initialize(fluxFontManager, composeTheme)

        // The this. prefix is needed because the parameter shadows the property; passing null
        // clears any earlier override.
        this.darkModeOverride = darkModeOverride
    }

    private fun resolveFontFamily(fontName: String) = getFontDisplayName(fontName)

    @StyleRes
    private fun themeStyleRes(theme: AccentTheme): Int = when (theme) {
        AccentTheme.BLUE -> R.style.BlueCoreTheme
        AccentTheme.GREEN -> R.style.GreenCoreTheme
        AccentTheme.RED -> R.style.RedCoreTheme
        AccentTheme.PINK -> R.style.PinkCoreTheme
        AccentTheme.ORANGE -> R.style.OrangeCoreTheme
        AccentTheme.VIOLET -> R.style.VioletCoreTheme
    }

    /**
     * Unknown keys, "default" included, fall back to "Roboto". So applyTheme with "default" still
     * passes a Roboto family name, alongside the null and system providers.
     */
    fun getFontDisplayName(fontKey: String): String =
        when (fontKey) {
            "lato" -> "Lato"
            "exo" -> "Exo 2"
            "ubuntu" -> "Ubuntu"
            "robotoslab" -> "Roboto Slab"
            "sourcesanspro" -> "Source Sans Pro"
            else -> "Roboto"
        }

    fun getActionBarHeight(context: Context): Int {
        val tv = TypedValue()
        // Returns 0 when the current theme does not define actionBarSize.
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        } else 0
    }

    fun updateFont(context: Context, newFontKey: String) {
        // Only the family name changes here; fluxFontManager and the providers chosen by
        // applyTheme stay as they were.
        val family = resolveFontFamily(newFontKey)

        FluxTypography.setFont(context, family)
        FluxThemeManager.setFont(family)

    }

    fun changeTheme(accent: AccentTheme) {
        val themeRes = themeStyleRes(accent)

        // The style resource and the compose theme are both set from the same accent, so the two
        // layers stay in step.
        FluxTypography.setThemeResId(themeRes)

        composeTheme = toComposeTheme(accent)
        FluxThemeManager.setAppTheme(composeTheme)
    }
}
