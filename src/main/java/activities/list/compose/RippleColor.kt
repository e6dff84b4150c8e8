package activities.list.compose

import ai.state.ThemeColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The ripple colour of the app theme: unspecified (the content colour) in light mode, the theme's
 * ripple shade in dark mode.
 */
@Composable
fun rippleColor(): Color = ThemeColors.getRippleColor()
