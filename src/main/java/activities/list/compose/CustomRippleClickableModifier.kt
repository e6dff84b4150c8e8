/*
 * Adds a ripple-tinted click to a Modifier that invokes the stored onClick. applyRippleClick and
 * create produce the same clickable; create only spells out clickable's default arguments.
 */
package activities.list.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class CustomRippleClickableModifier(private val onClick: () -> Unit) {
    @Composable
    fun applyRippleClick(composed: Modifier): Modifier {
        val rippleIndication = ripple(
            color = rippleColor()
        )
        // Remembered so that the same interaction source, and its ripple state, survives
        // recomposition.
        val interactionSource = remember { MutableInteractionSource() }
        return composed
            .clickable(
                interactionSource = interactionSource,
                indication = rippleIndication,
                onClick = {
                    onClick()
                }
            )
    }

    @Composable
    fun create(composed: Modifier): Modifier {
        val rippleIndication = ripple(
            color = rippleColor()
        )

        // enabled true and a null label and role equal clickable's defaults, so this behaves the
        // same as applyRippleClick.
        return composed.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = rippleIndication,
            enabled = true,
            onClickLabel = null,
            role = null
        ) {
            onClick()
        }
    }
}
