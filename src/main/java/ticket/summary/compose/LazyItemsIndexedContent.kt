/*
 * Renders one lazy-list row, showing the entry at the given index as a checkbox row wired to a
 * toggle callback.
 */
package ticket.summary.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class LazyItemsIndexedContent (
    private val items: List<ToggleableInfo>,
    private val allowIgnored: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.renderItem (index: Int) {
        val tk = items[index]
        // Remembered per state and index, so recomposition reuses the callback until either
        // changes.
        val onValueChange = remember(allowIgnored, index) { ToggleCallback(allowIgnored, index) }
        checkBoxRow(item = tk, onValueChange = onValueChange)
    }
}
