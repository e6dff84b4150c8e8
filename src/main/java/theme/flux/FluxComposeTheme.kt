/*
 * Hands a Flux color palette and typography set to Compose content through two static composition
 * locals. FluxTheme builds both from ThemeManager's current theme and fonts plus a dark-mode flag
 * and provides them around its content. Every reader below returns the nearest provided value.
 * Outside any FluxTheme, the locals fall back to the light green palette and the default font
 * family.
 */
package theme.flux

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.font.FontFamily
import com.zoho.fluxcompose.Theme

/**
 * A static local recomposes the whole provided subtree when its value changes instead of tracking
 * single readers; this default lambda is what code outside FluxTheme sees.
 */
val LocalFluxTheme = staticCompositionLocalOf { ThemePaletteFactory.create(Theme.GREEN, false) }
val LocalFluxTypographies = staticCompositionLocalOf { createTypographies(FontFamily.Default) }
@Composable
fun FluxTheme(
    isDarkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // ThemeManager is read during composition, so initialize must have run first (getFonts reads a
    // lateinit field), and later setAppTheme or setFont calls show only when this recomposes.
    CompositionLocalProvider(
        LocalFluxTheme provides ThemePaletteFactory.create(
            theme = ThemeManager.getAppTheme(),
            isDarkTheme = isDarkTheme
        ),
        LocalFluxTypographies provides createTypographies(ThemeManager.getFonts()),
    ) {
        content()
    }
}
/**
 * These readers only read a local and emit no UI, which is what ReadOnlyComposable allows.
 */
@ReadOnlyComposable
@Composable
fun currentTheme(): ThemePalette = LocalFluxTheme.current

@ReadOnlyComposable
@Composable
fun currentTypographies(): Typographies = LocalFluxTypographies.current

/**
 * The current Flux palette and typographies, as the screens read them: under FluxTheme they follow
 * the app's theme, font and dark mode; outside it they are the defaults.
 */
object FluxComposeTheme {
    /**
     * Every palette reader here returns LocalFluxTheme.current and every typography reader returns
     * LocalFluxTypographies.current; they are interchangeable aliases.
     */
    val currentTheme: ThemePalette
        @ReadOnlyComposable @Composable get() = LocalFluxTheme.current
    val colors: ThemePalette
        @ReadOnlyComposable @Composable get() = LocalFluxTheme.current
    val currentColors: ThemePalette
        @ReadOnlyComposable @Composable get() = LocalFluxTheme.current
    val currentTypographies: Typographies
        @ReadOnlyComposable @Composable get() = LocalFluxTypographies.current
    val typography: Typographies
        @ReadOnlyComposable @Composable get() = LocalFluxTypographies.current
    val currentTypography: Typographies
        @ReadOnlyComposable @Composable get() = LocalFluxTypographies.current

    @ReadOnlyComposable @Composable fun currentTheme(): ThemePalette = LocalFluxTheme.current
    @ReadOnlyComposable @Composable fun getTheme(): ThemePalette = LocalFluxTheme.current
    /**
     * The JvmName is needed because getCurrentTheme would otherwise clash on the JVM with the
     * getter of the currentTheme property.
     */
    @JvmName("currentThemeOf") @ReadOnlyComposable @Composable fun getCurrentTheme(): ThemePalette = LocalFluxTheme.current
    @ReadOnlyComposable @Composable fun currentColors(): ThemePalette = LocalFluxTheme.current
    @ReadOnlyComposable @Composable fun currentTypographies(): Typographies = LocalFluxTypographies.current
    @ReadOnlyComposable @Composable fun currentTypography(): Typographies = LocalFluxTypographies.current

    /** FluxComposeTheme { } runs its content under [FluxTheme]. */
    @Composable operator fun invoke(content: @Composable () -> Unit) = FluxTheme(content = content)

    /** FluxComposeTheme.Theme { }: the same. */
    @Composable fun Theme(content: @Composable () -> Unit) = FluxTheme(content = content)
}
