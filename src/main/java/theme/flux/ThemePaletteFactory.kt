/*
 * Maps a theme and a dark-mode flag to one palette class, a dark and a light variant per theme.
 */
package theme.flux

import com.zoho.fluxcompose.Theme

object ThemePaletteFactory {

    fun create(theme: Theme, isDarkTheme: Boolean): ThemePalette {
        // The when has no else branch, so adding a Theme value stops this from compiling until a
        // branch is added.
        return when(theme) {
            Theme.BLUE -> if(isDarkTheme) BlueDark() else BlueLight()
            Theme.GREEN -> if(isDarkTheme) GreenDark() else GreenLight()
            Theme.RED -> if(isDarkTheme) RedDark() else RedLight()
            Theme.ORANGE -> if(isDarkTheme) OrangeDark() else OrangeLight()
            Theme.VIOLET -> if(isDarkTheme) VioletDark() else VioletLight()
            Theme.PINK -> if(isDarkTheme) PinkDark() else PinkLight()
        }
    }
}
