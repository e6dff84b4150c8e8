/*
 * Placement callback that, within constraintScope, passes the placement scope, items and bindings
 * on to h, and holds no state between calls.
 */
package articles.composable

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.y_2

class MeasureLayoutAction(
    private val constraintScope: y_2,
    private val items: List<Any>,
    private val bindings: Map<Any, Any?>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(constraintScope) {
            h(scope, items, bindings)
        }
    }
}
