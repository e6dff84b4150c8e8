/*
 * Two per-index renderers for lazy lists: one draws a themed checkbox row whose toggle writes back
 * into the shared state list, the other draws only AgentIconWithAction entries, spaced by their
 * position in allItems.
 */
package articles.composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ticket.summary.compose.ToggleableInfo
import ticket.summary.compose.checkBoxRow
import theme.flux.FluxComposeTheme
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class IndexedItemContent(
  private val items: List<ToggleableInfo>,
  private val state: MutableState<List<ToggleableInfo>>,
) {
  @Composable
  fun itemContent(itemScope: LazyItemScope, index: Int) {
    val item = items[index]
    val theme = FluxComposeTheme.currentTheme()
    // Keyed on state and index, so the toggle callback is rebuilt only when either changes.
    val onToggle = remember(state, index) { ToggleOptionAction(state, index) }
    checkBoxRow(theme.accentColor, item, onToggle)
  }
}

class IndexedFeedbackItemContent(
    private val items: List<FeedbackBase>,
    private val allItems: List<FeedbackBase>
) {
    @Composable
    fun itemContent(item: LazyItemScope, index: Int) {
        val agentIconWithAction = items[index] as? AgentIconWithAction
        if (agentIconWithAction != null) {
            if (index == 0) {
                Spacer(Modifier.height(16.dp))
            }
            AgentWithActionDate(agentIconWithAction)
            // The last position gets 8.dp below it and every earlier one 24.dp; with three items,
            // indices 0 and 1 get 24.dp, index 2 gets 8.dp.
            if (index != allItems.size - 1) {
                Spacer(Modifier.height(24.dp))
            } else if (index == allItems.size - 1) {
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}
