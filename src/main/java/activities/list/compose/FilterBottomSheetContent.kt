/*
 * Builds the scrollable content of a filter bottom sheet: each map key becomes a heading followed
 * by its values as selectable rows, in the map's insertion order. The row whose value equals
 * selected is marked. Tapping a row reports the value through onSelect, then hides the sheet in
 * scope and calls onDismiss. The list's maximum height comes from the screen height and topOffset,
 * and the filter consumes touches that arrive while the window is obscured.
 */
package activities.list.compose

import android.view.MotionEvent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import z.k
import z.y

@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterial3Api::class)
class FilterBottomSheetContent(
    private val map: LinkedHashMap<String, List<String>>,
    private val headerTitle: (String) -> String,
    private val itemLabel: (String) -> String,
    private val selected: String,
    private val onSelect: (String) -> Unit,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val onDismiss: () -> Unit,
    private val topOffset: Dp
) {
    @Composable
    fun renderBottomSheet(sheetScope: ColumnScope) {
        val sheetModifier = Modifier
            .y()
            .let { m0 ->
                val density = LocalDensity.current
                val configuration = LocalConfiguration.current
                // Cap the sheet at the screen height minus the top offset
                val sheetHeightDp = with(density) {
                    // For example, an 800 dp tall screen with a 56 dp topOffset gives a 744 dp
                    // maximum.
                    configuration.screenHeightDp.dp - topOffset
                }
                m0.k(max = sheetHeightDp)
            }
            .pointerInteropFilter { motionEvent ->
                // Only block if obscured
                (motionEvent.flags and MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0
            }
        // The content lambda is remembered under these keys, so LazyColumn gets the same instance
        // until a key changes; topOffset is not a key because it only affects the modifier.
        LazyColumn(
            modifier = sheetModifier,
            content = remember(
                map,
                headerTitle,
                itemLabel,
                selected,
                onSelect,
                scope,
                sheetState,
                onDismiss
            ) {
                val content: LazyListScope.() -> Unit = {
                    map.forEach { (header, items) ->
                        item {
                            // There is one heading item per key, so a key with an empty list still
                            // shows its heading with no rows under it.
                            FilterHeading(headerTitle(header))
                        }
                        items(items) { value ->
                            val label = itemLabel(value)
                            // isSelected compares the raw value, not its label, so the same value
                            // under two headings is marked in both.
                            FilterItem(
                                label = label,
                                isSelected = value == selected,
                                onClick = remember(
                                    onSelect,
                                    value,
                                    scope,
                                    sheetState,
                                    onDismiss
                                ) {
                                    {
                                        // onSelect runs at once on the tap, before hiding starts.
                                        onSelect(value)
                                        // hide suspends until the sheet finishes hiding, so
                                        // onDismiss runs afterwards; if the coroutine is cancelled
                                        // during hide, onDismiss is not reached.
                                        scope.launch {
                                            sheetState.hide()
                                            onDismiss()
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
                content
            }
        )
    }
}
