/*
 * Placement callback that forwards a placement scope to the measurer's layout step, placing the
 * listed measurables with the placeables stored in the map. A prior measure pass must already have
 * filled that map.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.filters.compose

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

internal class PlaceChildrenLambdaAlt(
    private val measurer: Measurer,
    private val measurables: List<Measurable>,
    private val map: MutableMap<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {

    /**
     * Places the composable's children within the constraints of the layout.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        with(measurer) {
            scope.performLayout(measurables, map)
        }
    }
}
