/*
 * Acts as a DisposableEffect result that, when the effect leaves composition or restarts, reports
 * the list's scroll position to the view model.
 */
package app.properties.view

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import app.section.view.SectionItem

class SelectionDisposable(
    private val selection: LazyListState,
    private val viewModel: ZiaInsightsViewModel,
    private val propertyListState: State<List<SectionItem>>,
) : DisposableEffectResult {
    // Hands the current scroll position and first visible item to the view model
    override fun dispose() {
        val x = selection.firstVisibleItemIndex
        val y = selection.firstVisibleItemScrollOffset
        // getOrNull yields null when the index is past the list's end, for example index 5 on a
        // three-item list.
        viewModel.updateSelection(x, y, getPropertyListState(propertyListState).getOrNull(x))
    }
}
