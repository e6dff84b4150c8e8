/*
 * Adapts a layout policy to a placement callback: placeChildren passes the placement scope, the
 * measurables and the measurable-to-placeable map straight to policy.h.
 */
package agentdetails.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.y_2
import kotlin.collections.List

class PlaceChildrenLambda(
    private val policy: y_2,
    private val measurables: List<Measurable>,
    private val states: Map<Measurable, Placeable>
) {
    fun placeChildren(scope: Placeable.PlacementScope) {
        policy.h(scope, measurables, states)
    }
}
