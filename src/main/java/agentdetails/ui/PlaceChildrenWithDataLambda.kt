/*
 * Adapts a layout policy to a placement callback: placeChildrenWithData passes its placement
 * scope, the stored measurables and their placeables map to policy.h unchanged.
 */
package agentdetails.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.y_2
import kotlin.collections.List

class PlaceChildrenWithDataLambda(
    private val policy: y_2,
    private val measurables: List<Measurable>,
    private val states: Map<Measurable, Placeable>
) {
    fun placeChildrenWithData(scope: Placeable.PlacementScope) {
        policy.h(scope, measurables, states)
    }
}
