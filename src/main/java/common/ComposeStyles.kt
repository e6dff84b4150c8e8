package common

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** The ripple colour of the app theme (ai.state.ThemeColors). */
@Composable
fun rippleColor(): Color = activities.list.compose.rippleColor()

/** A Flux text style resolved against the surrounding text style (theme.flux). */
@Composable
fun scaledTextStyle(style: TextStyle): TextStyle = theme.flux.scaledTextStyle(style)
