package interaction

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Listens to the focus interactions of [interactionSource] and returns a state
 * that is `true` while at least one focus is active.
 *
 * @see FocusInteraction.Focus
 */
@Composable
fun collectIsFocusedAsState(interactionSource: InteractionSource): State<Boolean> {
  val isFocused = remember { mutableStateOf(false) }
  
  // Keyed on the source, so a new source cancels the old collector and starts one with an empty
  // list.
  LaunchedEffect(interactionSource) {
    // Holds every Focus not yet matched by an Unfocus. A nested focus stays true until all are
    // released.
    val focusInteractions = mutableListOf<Interaction>()
    
    interactionSource.interactions.collect { interaction ->
      when (interaction) {
        is FocusInteraction.Focus -> focusInteractions.add(interaction)
        is FocusInteraction.Unfocus -> focusInteractions.remove(interaction.focus)
        else -> {} // Ignore other interactions
      }
      
      // Recomputed after every interaction, including the ignored ones.
      isFocused.value = focusInteractions.isNotEmpty()
    }
  }
  
  return isFocused
}
