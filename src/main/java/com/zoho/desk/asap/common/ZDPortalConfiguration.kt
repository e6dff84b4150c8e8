package com.zoho.desk.asap.common

import com.zoho.desk.asap.common.utils.ZDPConfiguration
import com.zoho.desk.asap.common.utils.ZDPFont
import com.zoho.desk.asap.common.utils.ZDPTheme
import com.zoho.desk.asap.common.utils.ZDPThemeType

/**
 * What the host app sets for the portal screens: their language, palette type, light and dark
 * colours, typefaces, the parts that are switched on, and whether cut and copy are allowed. The
 * portal screens read it from here.
 */
object ZDPortalConfiguration {

    var language: String? = null
        private set
    var isCutCopyDisabled: Boolean = false
        private set
    var themeType: ZDPThemeType = ZDPThemeType.SYSTEM
        private set
    var configuration: ZDPConfiguration = ZDPConfiguration.Builder().build()
        private set
    var lightTheme: ZDPTheme = ZDPTheme.Builder(false).build()
        private set
    var darkTheme: ZDPTheme = ZDPTheme.Builder(true).build()
        private set
    var font: ZDPFont = ZDPFont.Builder().build()
        private set

    /**
     * Called when a portal module starts. The settings are held in this object from the host's
     * first call on, so there is nothing to load, and the settings made before it are kept.
     */
    @JvmStatic
    fun init() {
    }

    /** A null or empty language leaves the portal's own default language. */
    @JvmStatic
    fun setLanguage(language: String?) {
        this.language = language?.takeIf { it.isNotEmpty() }
    }

    @JvmStatic
    fun disableCutCopy(disabled: Boolean) {
        isCutCopyDisabled = disabled
    }

    @JvmStatic
    fun setThemeType(type: ZDPThemeType) {
        themeType = type
    }

    @JvmStatic
    fun setConfiguration(configuration: ZDPConfiguration) {
        this.configuration = configuration
    }

    /** The theme replaces the light or the dark colours, as its mode says. */
    @JvmStatic
    fun setThemeBuilder(theme: ZDPTheme) {
        if (theme.isDarkMode) darkTheme = theme else lightTheme = theme
    }

    @JvmStatic
    fun setFontBuilder(font: ZDPFont) {
        this.font = font
    }
}
