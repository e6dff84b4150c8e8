package ui

import ai.state.ThemeColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The toolbar background of the app theme (ai.state.ThemeColors). */
@Composable
fun toolbarColor(): Color = ThemeColors.getToolbarColor()
