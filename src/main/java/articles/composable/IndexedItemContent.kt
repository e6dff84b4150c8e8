package articles.composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ticket.summary.compose.ToggleableInfo
import ticket.summary.compose.checkBoxRow
import theme.flux.FluxComposeTheme

class IndexedItemContent(
  private val items: List<ToggleableInfo>,
  private val state: MutableState<List<ToggleableInfo>>,
) {
  @Composable
  fun itemContent(itemScope: LazyItemScope, index: Int) {
    // Rows are read from items, but toggles write to state by the same index, so the two lists
    // must line up.
    val item = items[index]
    val theme = FluxComposeTheme.currentTheme()
    // Remembered per state and index so each row keeps a stable toggle callback.
    val onToggle = remember(state, index) { ToggleOptionAction(state, index) }
    checkBoxRow(theme.accentColor, item, onToggle)
  }
}
