/*
 * Acts as a placement step that, given a placement scope, forwards it together with the stored
 * boxes and measured map to measurePolicy.h.
 */
package articles.composable

import androidx.compose.ui.layout.g1_2
import androidx.constraintlayout.compose.y_2

class PlacedContentMeasureBlock(
    private val measurePolicy: y_2,
    private val boxes: List<androidx.constraintlayout.compose.f_2>,
    private val measured: Map<androidx.constraintlayout.compose.f_2, g1_2>
) : (g1_2.a_2) -> Unit {
    override fun invoke(placementScope: g1_2.a_2) {
        measurePolicy.h(placementScope, boxes, measured)
    }
}
