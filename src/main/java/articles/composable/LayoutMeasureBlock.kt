/*
 * Serves as a placement step: when invoked with a placement scope, it passes that scope, the
 * stored boxes and their measured map to measurePolicy.h.
 */
package articles.composable

import androidx.compose.ui.layout.g1_2
import androidx.constraintlayout.compose.y_2

class LayoutMeasureBlock(
    private val measurePolicy: y_2,
    private val boxes: List<androidx.constraintlayout.compose.f_2>,
    private val measured: Map<androidx.constraintlayout.compose.f_2, g1_2>
) : (g1_2.a_2) -> Unit {
    override fun invoke(placementScope: g1_2.a_2) {
        measurePolicy.h(placementScope, boxes, measured)
    }
}
