/*
 * Placement function that passes its placement scope, along with the stored measurables and
 * constraintSets, to measurer.h; invoke and placeChildren both do this.
 */
package articles.composable

import androidx.constraintlayout.compose.y_2

class PlacementLambda(
    private val measurer: y_2,
    private val measurables: List<androidx.compose.ui.layout.Measurable>,
    private val constraintSets: Map<Any?, Any?>
) : Function1<androidx.compose.ui.layout.Placeable.PlacementScope, Unit> {
    override fun invoke(p1: androidx.compose.ui.layout.Placeable.PlacementScope) {
        this.placeChildren(p1)
    }

    fun placeChildren(scope: androidx.compose.ui.layout.Placeable.PlacementScope) {
        measurer.h(scope, measurables, constraintSets)
    }
}
