/*
 * Measures the constraint layout's children by passing the constraints, layout direction,
 * constraint set, children, an empty map and the optimization level to measurer.i, which returns
 * the layout size. The same map instance then goes to PlacedContentMeasureBlock with the measurer
 * and children, so placement sees whatever measurement stored there. Both state objects are read
 * during measurement, so writes to either invalidate it.
 */
package articles.composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.o_2
import androidx.constraintlayout.compose.y_2

class ConstraintMeasurePolicy(private val contentTracker: MutableState<Unit>,
                              private val measurer: y_2,
                              private val constraintSet: o_2,
                              private val optimizationLevel: Int,
                              private val remeasureRequester: MutableState<Boolean>) : MeasurePolicy
{
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult
    {
        // LinkedHashMap keeps insertion order, so placement walks entries in the order they were
        // added.
        val placeableMap = LinkedHashMap<Measurable, Placeable>()
        // Read so that content changes trigger a new measurement
        contentTracker.value
        val layoutSize = measurer.i(constraints, layoutDirection, constraintSet, measurables, placeableMap, optimizationLevel)
        // Read so that a helpers change requests remeasurement
        remeasureRequester.value
        // The width and height come straight from the measurer's result, with no coercion to the
        // incoming constraints here.
        return layout(layoutSize.width, layoutSize.height, placementBlock = PlacedContentMeasureBlock(measurer, measurables, placeableMap))
    }

}
