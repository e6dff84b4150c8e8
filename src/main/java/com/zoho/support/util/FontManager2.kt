/*
 * Sets up the app's font and theme across three theme systems: Flux typography, the Flux
 * ThemeManager and the GenAI ThemeManager. A font name is resolved through ToastHelper and paired
 * with a provider or a loader, chosen from the name and AppConstants.useRobotoFont. applyFont
 * initializes all three systems and stores the FontFamilyHolder, saveFont swaps only the font, and
 * refreshThemes swaps only the theme resources.
 */
package com.zoho.support.util

import android.content.Context
import com.zoho.flux.FluxTypography
import com.zoho.fluxcompose.fontmanager.FluxFontVariant
import com.zoho.evvevel.resources.Resource
import app.font.FontFamilyHolder
import font.cache.FontCache
import fontloader.FluxFontProvider
import fontloader.FontProvider
import fontloader.NullFontProvider
import fontprovider.FontProvider as FontLoader
import fontprovider.GoogleFontProvider
import fontprovider.SystemFontProvider
import theme.flux.ThemeManager
import theme.ThemeManager as GenAIThemeManager
import app.locale2.ThemeHelper
import androidx.compose.ui.text.font.Font

object FontManager2 {
    /**
     * Assigned only by applyFont and saveFont, so reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fluxFontManager: FontFamilyHolder
    class RobotoFontProvider : FontProvider {
        /**
         * Returns null for every font name and variant.
         */
        override fun loadFont(fontName: String, variant: FluxFontVariant): Font? = null

    }

    /**
     * "default" gives NullFontProvider, "roboto" gives RobotoFontProvider only while useRobotoFont
     * is on, and any other case gives FluxFontProvider.
     */
    private fun createFontProvider(fontName: String): FontProvider {
        if (fontName == "default") return NullFontProvider()

        return if (fontName == "roboto" && AppConstants.useRobotoFont) {
            RobotoFontProvider()
        } else FluxFontProvider()
    }

    /**
     * With useRobotoFont on, every non-default name ends with SystemFontProvider; with it off,
     * non-default names get GoogleFontProvider.
     */
    private fun createFontLoader(fontName: String): FontLoader {
        if (fontName == "default") return SystemFontProvider()

        return if (AppConstants.useRobotoFont) {
            if ("roboto" == fontName) {
                Resource.getInstance(AppConstants.appContext)
            }
            SystemFontProvider()
        } else GoogleFontProvider()


    }

    private fun resolveFontName(fontName: String): String = ToastHelper.fontFamilyName(fontName)


    fun applyFont(context: Context, fontName: String) {
        FluxTypography.init(
            context,
            FontCache(resolveFontName(fontName), createFontLoader(fontName)),
            ThemeHelper.getCoreThemeRes()
        )
        fluxFontManager = FontFamilyHolder(resolveFontName(fontName), createFontProvider(fontName))
        ThemeManager.initialize(fluxFontManager, ThemeHelper.getFluxTheme())
        // GenAIThemeManager receives the raw font name, while the other two systems receive the
        // resolved one.
        GenAIThemeManager.applyTheme(context, fontName, AppConstants.useRobotoFont, ThemeHelper.getAccentTheme())
    }

    fun saveFont(fontName: String) {
        fluxFontManager = FontFamilyHolder(resolveFontName(fontName), createFontProvider(fontName))
        // saveFont builds no new FontLoader; only applyFont passes one to FluxTypography.
        FluxTypography.setFont(AppConstants.appContext, resolveFontName(fontName))
        ThemeManager.setFont(resolveFontName(fontName))
        GenAIThemeManager.updateFont(AppConstants.appContext, fontName)
    }

    fun refreshThemes() {
        FluxTypography.setThemeResId(ThemeHelper.getCoreThemeRes())
        ThemeManager.setAppTheme(ThemeHelper.getFluxTheme())
        GenAIThemeManager.changeTheme(ThemeHelper.getAccentTheme())
    }

}
