/*
 * Works out display settings from stored user preferences each time a property is read. Dark mode
 * comes from user flags and the system night mode; theme color and font come from stored string
 * keys, each with a fallback.
 */
package app.analytics

import android.content.res.Configuration
import com.zoho.support.customers.view.ui.Fonts
import com.zoho.support.customers.view.ui.ThemeColor
import com.zoho.support.util.AppConstants
import com.zoho.support.util.ViewUtils

object ThemePrefs {

    val isDarkMode: Boolean
        get() {
            // The stored darkMode flag holds unless autoDark is on and the system reports a
            // definite night mode.
            var dark = ViewUtils.getUserFlag("darkMode")
            if (ViewUtils.getUserFlag("autoDark")) {
                when (AppConstants.instance.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_YES -> dark = true
                    Configuration.UI_MODE_NIGHT_NO -> dark = false
                    // UNDEFINED keeps the stored flag. For example, autoDark on, darkMode off and
                    // system night YES gives true.
                    Configuration.UI_MODE_NIGHT_UNDEFINED -> Unit
                }
            }
            return dark
        }

    /**
     * Any unrecognised or missing key gives GREEN.
     */
    val themeColor: ThemeColor
        get() =
            when (ViewUtils.getThemeValue("themeKey")) {
                "redTheme" -> ThemeColor.RED
                "mustardTheme" -> ThemeColor.MUSTARD
                "pinkTheme" -> ThemeColor.PINK
                "blueTheme" -> ThemeColor.BLUE
                else -> ThemeColor.GREEN
            }

    /**
     * Both exo and sourcesanspro map to EXO, and any unlisted name gives ROBOTO.
     */
    val font: Fonts
        get() =
            when (ViewUtils.getFontName()) {
                "robotoslab" -> Fonts.ROBOTO_SLAB
                "ubuntu" -> Fonts.UBUNTU
                "exo", "sourcesanspro" -> Fonts.EXO
                "lato" -> Fonts.LATO
                "default" -> Fonts.DEFAULT
                else -> Fonts.ROBOTO
            }
}
