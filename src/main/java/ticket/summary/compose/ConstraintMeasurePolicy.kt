/*
 * Measure policy that hands the children, the incoming constraints, the inline constraint set and
 * the optimization level to a Measurer2, then reports the size it returns as the layout size. The
 * placeable map is shared between the two phases: the measurer fills it while measuring, and
 * ConstraintPlacementLambda receives the same map to place from.
 */
package ticket.summary.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

class ConstraintMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequested: MutableState<Boolean>,
) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // A new map is made for each pass, so placeables from an earlier measurement are never
        // placed.
        val placeableMap = LinkedHashMap<Measurable, Placeable>()
        // Reading the states subscribes this measurement to their changes
        contentTracker.value
        // Fills placeableMap as a side effect and returns the overall width and height of the
        // layout.
        val layoutSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeableMap,
            optimizationLevel
        )
        remeasureRequested.value
        // Placement runs later, in the placement phase, and reads the map filled just above.
        return layout(
            layoutSize.width,
            layoutSize.height,
            placementBlock = ConstraintPlacementLambda(measurer, measurables, placeableMap)
        )
    }
}
