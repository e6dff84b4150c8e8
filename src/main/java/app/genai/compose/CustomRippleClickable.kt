package app.genai.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color

/**
 * Clickable with a ripple of [rippleColor] (the theme's default ripple when null); the interaction
 * source is remembered so a press in progress survives recomposition.
 */
fun Modifier.customRippleClickable(rippleColor: Color?, onClick: () -> Unit): Modifier = composed {
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = ripple(color = rippleColor ?: Color.Unspecified),
        onClick = onClick
    )
}
