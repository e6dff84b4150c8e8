/*
 * Resolves Flux text styles against LocalTextStyle, so unset attributes come from the surrounding
 * text. It also exposes the current Flux palette and typographies as properties and calls.
 */
package theme.flux

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle

/** Flux text styles resolved against the ambient text style (what a style leaves unspecified comes from the surrounding text). */
object FluxTextStyles {
    @Composable
    fun resolve(style: TextStyle): TextStyle = LocalTextStyle.current.merge(style)
}

/**
 * Both top-level functions delegate to FluxTextStyles.resolve, so they return the same style.
 */
@Composable
fun resolveTextStyle(style: TextStyle): TextStyle = FluxTextStyles.resolve(style)

@Composable
fun scaledTextStyle(style: TextStyle): TextStyle = FluxTextStyles.resolve(style)

/**
 * Each of these reads FluxComposeTheme on every access.
 */
val appColors: ThemePalette
    @ReadOnlyComposable @Composable get() = FluxComposeTheme.currentTheme

@ReadOnlyComposable @Composable
fun appColors(): ThemePalette = FluxComposeTheme.currentTheme

val appTypography: Typographies
    @ReadOnlyComposable @Composable get() = FluxComposeTheme.currentTypographies

@ReadOnlyComposable @Composable
fun appTypography(): Typographies = FluxComposeTheme.currentTypographies
