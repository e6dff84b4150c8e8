/*
 * Stores a chain layout object, a list of measurables and a measurable-to-placeable map, so its h
 * extension can be called later inside a placement scope.
 */
package picklist.composables

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.y_2

class ChainLayoutLambda(
    private val chainLayout: y_2,
    private val items: List<Measurable>,
    private val indexById: Map<Measurable, Placeable>
) {
    fun applyLayout(scope: Placeable.PlacementScope) {
        with(chainLayout) {
            // with(chainLayout) brings the member extension h into scope, and the placement scope
            // is its receiver.
            scope.h(items, indexById)
        }
    }
}
