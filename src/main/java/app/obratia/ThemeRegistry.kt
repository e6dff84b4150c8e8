package app.obratia

import android.content.Context
import app.locale2.ThemeHelper

/**
 * The app's current theme: the flux core style of the chosen theme key and the chosen font, set
 * at start (initialize), when the theme changes (apply) and when the font changes (setTheme).
 * Java reaches the one registry as ThemeRegistry.instance or ThemeRegistry.store.
 */
class ThemeRegistry private constructor() {

    var themeResId: Int = 0
        private set

    var fontName: String = "default"
        private set

    fun apply(themeResId: Int) {
        this.themeResId = themeResId
    }

    fun setTheme(context: Context, fontName: String) {
        this.fontName = fontName
    }

    companion object {
        @JvmField
        val instance = ThemeRegistry()

        @JvmField
        val store = instance

        @JvmStatic
        fun initialize(context: Context) {
            instance.apply(ThemeHelper.getCoreThemeRes())
        }
    }
}
