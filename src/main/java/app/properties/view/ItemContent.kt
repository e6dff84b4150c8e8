/*
 * Captures everything one lazy-list row needs at construction and, when rendered, draws that row
 * by wrapping PropertyItemContent in a Surface. The list state, scroll state, coroutine scope and
 * the four MutableState string sets are passed through unchanged, so the row reads and writes the
 * same state objects its creator holds.
 */
package app.properties.view

import activities.list.compose.Surface
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.section.view.SectionItem
import kotlinx.coroutines.CoroutineScope

class ItemContent(
    private val index: Int,
    private val viewModel: ZiaInsightsViewModel,
    private val propertyListState: State<List<SectionItem>>,
    private val selection: LazyListState,
    private val sectionItem: SectionItem,
    private val selectedSet: MutableState<Set<String>>,
    private val scope: CoroutineScope,
    private val collapsedSet: MutableState<Set<String>>,
    private val expandedSet: MutableState<Set<String>>,
    private val visibleSet: MutableState<Set<String>>,
    private val fragment: PropertiesFragment,
    private val visibleSections: State<List<SectionItem>>,
) {
    @Composable
    fun renderItem(itemScope: LazyItemScope) {
        Surface {
            // Arguments are positional and must follow PropertyItemContent's parameter order;
            // swapping two of the same-typed sets would still compile.
            PropertyItemContent(
                index,
                viewModel,
                propertyListState,
                selection,
                sectionItem,
                selectedSet,
                scope,
                collapsedSet,
                expandedSet,
                visibleSet,
                fragment,
                visibleSections
            )
        }
    }
}
