/*
 * Holds the process-wide app theme and font holder that FluxTheme reads; initialize must run
 * before setFont or getFonts, since fontManager is lateinit and throws if read unset.
 */
package theme.flux

import app.font.FontFamilyHolder
import com.zoho.fluxcompose.Theme
import fontloader.NullFontProvider

object ThemeManager {
    private var appTheme: Theme = Theme.GREEN
    private lateinit var fontManager: FontFamilyHolder

    fun initialize(fontManager: FontFamilyHolder, appTheme: Theme) {
        this.fontManager = fontManager
        this.appTheme = appTheme
    }

    fun setAppTheme(theme: Theme) {
        this.appTheme = theme
    }

    fun getAppTheme(): Theme {
        return appTheme
    }

    fun setFont(fontName: String) {
        // The name "default" swaps in a NullFontProvider; any other name goes to setFontName.
        if (fontName == "default") fontManager.update(fontName, NullFontProvider())
        else fontManager.setFontName(fontName)
    }

    fun getFonts() = fontManager.getFontFamily()

}
