/*
 * Placement callback that, with constraintScope as receiver, hands the placement scope, items and
 * bindings to h; it keeps no state of its own.
 */
package articles.composable

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.y_2

class ArticleLayoutMeasure(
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
