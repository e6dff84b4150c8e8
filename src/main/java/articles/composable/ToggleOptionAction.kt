/*
 * Sets the selection of the entry at index to checked by copying state.value, replacing that entry
 * and assigning the new list back to the state.
 */
package articles.composable

import androidx.compose.runtime.MutableState
import ticket.summary.compose.ToggleableInfo

internal class ToggleOptionAction(
  private val state: MutableState<List<ToggleableInfo>>,
  private val index: Int,
) : (Boolean) -> Unit {
  fun updateChecked(checked: Boolean) {
    val currentItems = state.value.toMutableList()
    currentItems[index] = currentItems[index].copy(isSelected = checked)
    state.value = currentItems
  }

  override fun invoke(checked: Boolean) = updateChecked(checked)
}
