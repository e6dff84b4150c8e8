package activities.list.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Runs onClick with a themed ripple. The interaction source is remembered so the ripple state
 * survives recomposition.
 */
class CustomRippleClickableModifier(private val onClick: () -> Unit) {
    @Composable
    fun create(composed: Modifier): Modifier {
        val rippleIndication = ripple(
            color = rippleColor()
        )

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
