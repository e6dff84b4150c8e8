/*
 * Measures a layout's children by passing the incoming constraints, layout direction, layout
 * state, children, a placeable map and the optimization level to the measurer. It then creates a
 * layout sized from the returned value and has the measurer place the children. The same map
 * instance goes to both the measure call and the placement block. Two boolean states are read
 * during measurement, so a change to either re-runs it.
 */
package filteroptions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.o_2
import androidx.constraintlayout.compose.y_2
import g3.s_2

class ConstraintMeasurePolicy(
    private val sizeState: MutableState<Boolean>,
    private val measurer: y_2,
    private val layoutState: o_2,
    private val optimizationLevel: Int,
    private val measuredState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Created fresh for each measure pass. It is shared between the measure call and the
        // placement block, and LinkedHashMap keeps insertion order.
        val placeables = LinkedHashMap<Measurable, Placeable>()
        // Reading the states subscribes this measurement to their changes
        sizeState.value
        val layoutSize = measurer.i(
            constraints,
            layoutDirection,
            layoutState,
            measurables,
            placeables,
            optimizationLevel
        )
        // Read after measuring, so changes to this state also trigger remeasurement.
        measuredState.value
        return layout(s_2.g(layoutSize), s_2.f(layoutSize)) {
            measurer.h(this, measurables, placeables)
        }
    }
}
