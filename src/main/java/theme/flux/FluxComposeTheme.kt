package theme.flux

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import com.zoho.fluxcompose.Theme

/**
 * Fallback for reads outside FluxTheme: the light green palette.
 */
val LocalFluxTheme = staticCompositionLocalOf { ThemePaletteFactory.create(Theme.GREEN, false) }
/**
 * Fallback typography for reads outside FluxTheme.
 */
val LocalFluxTypographies = staticCompositionLocalOf { IMLayoutRow.createTypographies(x2.l_2.b.a()) }
@Composable
fun FluxTheme(
    isDarkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // ThemeManager holds plain fields, not Compose state. Its changes show only when FluxTheme
    // recomposes for another reason.
    CompositionLocalProvider(
        LocalFluxTheme provides ThemePaletteFactory.create(
            theme = ThemeManager.getAppTheme(),
            isDarkTheme = isDarkTheme
        ),
        LocalFluxTypographies provides IMLayoutRow.createTypographies(ThemeManager.getFonts()),
    ) {
        content()
    }
}
/**
 * Outside FluxTheme this returns the default palette.
 */
@ReadOnlyComposable
@Composable
fun currentTheme(): ThemePalette = LocalFluxTheme.current

@ReadOnlyComposable
@Composable
fun currentTypographies(): Typographies = LocalFluxTypographies.current
