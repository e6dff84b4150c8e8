/*
 * Builds a click modifier with a ripple that sets a shared boolean state to true. Later taps leave
 * it true, and nothing here sets it back to false.
 */
package activities.list.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class SetTrueRippleModifier(private val state: MutableState<Boolean>) {
    @Composable
    fun create(composed: Modifier): Modifier {
        // ripple and remember are composable calls, so create can only run during composition. The
        // ripple color comes from rippleColor.
        val rippleIndication = ripple(
            color = rippleColor()
        )

        // The interaction source is remembered inline so it survives recomposition.
        return composed.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = rippleIndication,
            enabled = true,
            onClickLabel = null,
            role = null
        ) {
            // A click sets the state to true
            state.value = true
        }
    }
}
