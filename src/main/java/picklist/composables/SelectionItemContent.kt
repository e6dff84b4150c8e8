/*
 * Renders one picklist row as a single- or multi-selection row, depending on the mode. The row is
 * marked selected when its item id is in the observed set of selected ids. The search text is
 * passed to each row, and a click hands the item to onItemSelected.
 */
package picklist.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.model.ListItem
import com.zoho.support.common.selection.models.SelectionMode

internal class SelectionItemContent(
    private val mode: SelectionMode,
    private val text: String,
    private val onItemSelected: (ListItem) -> Unit,
    private val selectedIds: State<Set<String>>
) {

    private fun selectSingleItem(function: (ListItem) -> Unit, item: ListItem) {
        function.invoke(item)
    }

    private fun selectMultiItem(function: (ListItem) -> Unit, item: ListItem) {
        function.invoke(item)
    }

    @Composable
    fun drawItem(item: ListItem) {
        when (mode) {
            SelectionMode.Single -> {
                // Reading selectedIds.value during composition makes the row recompose whenever
                // the selection set changes.
                val isSelected = item.itemId in selectedIds.value
                // Keyed on the callback and the item, so a new click lambda is built only when
                // either of them changes.
                val onClick = remember(onItemSelected, item) {
                    { selectSingleItem(onItemSelected, item) }
                }

                SingleSelectionRow(
                    item = item,
                    selected = isSelected,
                    searchQuery = text,
                    onClick = onClick
                )
            }
            SelectionMode.Multi -> {
                val isSelected = item.itemId in selectedIds.value
                val onClick = remember(onItemSelected, item) {
                    { selectMultiItem(onItemSelected, item) }
                }

                MultiSelectionRow(
                    item = item,
                    selected = isSelected,
                    searchQuery = text,
                    onClick = onClick
                )
            }
        }
    }
}
