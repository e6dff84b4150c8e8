package apptheme

import androidx.compose.runtime.Composable
import theme.flux.FluxTheme

/**
 * The app's Compose theme: the Flux palette and typography of the chosen theme, font and dark mode.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) = FluxTheme(content = content)
