package ai.state

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.zoho.fluxcompose.Theme
import theme.ThemeManager

/**
 * Holds the per-theme colour constants and two composable lookups that choose among them by dark
 * mode and theme.
 */
object ThemeColors {

    // Darker shades of the theme colours
    @JvmStatic val mintColor = Color(0xFF2862A7L)
    @JvmStatic val slateColor = Color(0xFF0A8E64L)
    @JvmStatic val sandColor = Color(0xFFA74947L)
    @JvmStatic val mauveColor = Color(0xFF9C3C5AL)
    @JvmStatic val tealColor = Color(0xFFA66B27L)

    // Toolbar colours per theme
    @JvmStatic val blueToolbar = Color(0xFF4A90E2L)
    @JvmStatic val greenToolbar = Color(0xFF2F9B5AL)
    @JvmStatic val orangeToolbar = Color(0xFFF09125L)
    @JvmStatic val pinkToolbar = Color(0xFFE04E7BL)
    @JvmStatic val redToolbar = Color(0xFFEF5350L)

    /**
     * When the caller omits isDark, an explicit dark-mode setting wins, and a null setting falls
     * back to the system theme.
     */
    @Composable
    private fun defaultDark(): Boolean = ThemeManager.getDarkMode() ?: isSystemInDarkTheme()

    /**
     * Toolbar colour for the selected theme; in dark mode a fixed dark colour is used.
     */
    @Composable
    fun getToolbarColor(isDark: Boolean = defaultDark()): Color {
        // Dark mode ignores the chosen theme and always returns toolbarDisabled.
        return if (isDark) {
            toolbarDisabled
        } else {
//          If the user has a theme set use the color specified
            when (ThemeManager.composeTheme) {
                Theme.RED -> redToolbar
                Theme.GREEN -> greenToolbar
                Theme.ORANGE -> orangeToolbar
                Theme.PINK -> pinkToolbar
                Theme.BLUE -> blueToolbar
                // Any theme not listed here falls back to the green toolbar.
                else -> greenToolbar
            }
        }
    }

    /**
     * Each ripple repeats the RGB of one darker shade with 0x1A in place of the 0xFF alpha byte.
     * For example, greenRipple and slateColor share 0A8E64, and 26/255 gives about 10% opacity.
     */
    private val greenRipple = Color(0x1A0A8E64)
    private val redRipple = Color(0x1AA74947)
    private val pinkRipple = Color(0x1A9C3C5A)
    private val orangeRipple = Color(0x1AA66B27)
    private val blueRipple = Color(0x1A2862A7)
    private val toolbarDisabled = Color(0xFF212121L)

    @Composable
    fun getRippleColor(isDark: Boolean = defaultDark()): Color {
        // Light mode returns one colour for every theme; only dark mode consults the theme.
        return if (!isDark) {
            Color.Unspecified
        } else {
            when (ThemeManager.composeTheme) {
                Theme.GREEN -> greenRipple
                Theme.RED -> redRipple
                Theme.ORANGE -> orangeRipple
                Theme.PINK -> pinkRipple
                Theme.BLUE -> blueRipple
                // Unlisted themes fall back to the green ripple, matching the toolbar default.
                else -> greenRipple
            }
        }
    }
}
