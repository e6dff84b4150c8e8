package com.zoho.support.activities.view.compose

import ai.state.ThemeColors
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import app.genai.compose.customRippleClickable

/** Clickable with the theme's ripple colour (the list and detail rows use it). */
fun Modifier.customRippleClickable(onClick: () -> Unit): Modifier = composed {
    customRippleClickable(ThemeColors.getRippleColor(), onClick)
}
