package theme

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle
import theme.flux.FluxComposeTheme
import theme.flux.ThemePalette
import theme.flux.Typographies

/**
 * The app's Compose theme under the names that the screens import from this package: the Flux
 * theme (AppTheme { }, FluxTheme { }), its palette and typographies, and text styles resolved
 * against the ambient text style (what the style leaves unspecified comes from the surrounding
 * text).
 */
object AppTheme {
    @Composable
    operator fun invoke(content: @Composable () -> Unit) = theme.flux.FluxTheme(content = content)

    @ReadOnlyComposable @Composable
    fun colors(): ThemePalette = FluxComposeTheme.currentTheme

    @ReadOnlyComposable @Composable
    fun typography(): Typographies = FluxComposeTheme.currentTypographies
}

@Composable
fun FluxTheme(content: @Composable () -> Unit) = theme.flux.FluxTheme(content = content)

val appColors: ThemePalette
    @ReadOnlyComposable @Composable get() = FluxComposeTheme.currentTheme

@ReadOnlyComposable @Composable
fun appColors(): ThemePalette = FluxComposeTheme.currentTheme

val customColors: ThemePalette
    @ReadOnlyComposable @Composable get() = FluxComposeTheme.currentTheme

val currentTheme: ThemePalette
    @ReadOnlyComposable @Composable get() = FluxComposeTheme.currentTheme

val appTypography: Typographies
    @ReadOnlyComposable @Composable get() = FluxComposeTheme.currentTypographies

@ReadOnlyComposable @Composable
fun appTypography(): Typographies = FluxComposeTheme.currentTypographies

@Composable
fun scaledTextStyle(style: TextStyle): TextStyle = LocalTextStyle.current.merge(style)

@Composable
fun themedTextStyle(style: TextStyle): TextStyle = LocalTextStyle.current.merge(style)
