package fluxtheme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import theme.flux.FluxTextStyles

/** A Flux text style resolved against the surrounding text style (theme.flux.FluxTextStyles). */
@Composable
fun themedStyle(style: TextStyle): TextStyle = FluxTextStyles.resolve(style)
