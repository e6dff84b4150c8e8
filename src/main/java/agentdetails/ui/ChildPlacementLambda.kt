/*
 * Placement block that hands the placing of children to the measurer, using the placeables
 * recorded in the shared map during the measure pass that ran before it.
 */
package agentdetails.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

internal class ChildPlacementLambda(
    private val constraintMeasure: Measurer,
    private val measurables: List<Measurable>,
    private val placements: MutableMap<Measurable, Placeable>
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(p1: Placeable.PlacementScope) {
        constraintMeasure.performLayout(p1, measurables, placements)
    }
}
