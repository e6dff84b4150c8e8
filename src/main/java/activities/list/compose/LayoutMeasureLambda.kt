/*
 * Placement callback that MeasurePolicyImpl builds after measuring. It hands the placement scope,
 * the measurables and the map that bearer.i received to bearer.h.
 */
package activities.list.compose

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.y_2

class LayoutMeasureLambda(
    private val bearer: y_2,
    private val items: List<Measurable>,
    private val map: MutableMap<Any?, Any?>,
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        bearer.h(scope, items, map)
    }
}
