/*
 * Builds a click modifier that flips a shared boolean state on each tap. Passing null as the
 * indication means a press shows no visual feedback.
 */
package activities.list.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class NoRippleClickableModifier(private val state: MutableState<Boolean>) {
    @Composable
    fun create(composed: Modifier): Modifier {
        // Remembered so each recomposition of create reuses the same interaction source instead of
        // making a new one.
        val interactionSource = remember { MutableInteractionSource() }

        return composed.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = true,
            onClickLabel = null,
            role = null
        ) {
            // No ripple here, just toggle the state
            state.value = !state.value
        }
    }
}
