/*
 * Measure policy that hands all children to the measurer, which solves the constraint set for the
 * incoming constraints and fills a placeable for the children. It then sizes the layout to the
 * solved width and height and places children from that map. It reads two state flags during
 * measurement without using their values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.filters.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer

class ConstraintMeasurePolicy(
    private val measuredFlag: MutableState<Unit>,
    private val measurer: Measurer,
    private val layoutState: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val readyFlag: MutableState<Boolean>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Insertion-ordered map, created fresh on each pass, filled by performMeasure and read
        // again by performLayout.
        val placeables = LinkedHashMap<Measurable, Placeable>()
        // Reading the flag inside measure subscribes this pass to it, so a write to it triggers
        // remeasurement.
        measuredFlag.value
        val helpers = measurer.performMeasure(
            constraints,
            layoutDirection,
            layoutState,
            measurables,
            placeables,
            optimizationLevel
        )
        // Read after solving so that changes to this flag also invalidate measurement; the value
        // is discarded.
        readyFlag.value
        val width = helpers.width
        val height = helpers.height
        // Placement runs later, in the layout phase, using the placeables captured during this
        // pass.
        return layout(width, height) {
            with(measurer) {
                performLayout(measurables, placeables)
            }
        }
    }
}
