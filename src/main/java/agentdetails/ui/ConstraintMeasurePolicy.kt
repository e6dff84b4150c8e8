/*
 * Measure policy that sizes a constraint layout through the measurer and then places its children.
 * Measuring fills a map of placeables that the placement block later reads, so both phases must
 * share that one map instance.
 */
package agentdetails.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer

internal class ConstraintMeasurePolicy(
    private val recomposeState: MutableState<Boolean>,
    private val constraintMeasure: Measurer,
    private val layoutState: ConstraintSetForInlineDsl,
    private val flags: Int,
    private val layoutReady: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // A fresh map is made on each pass; performMeasure fills it and the layout block below
        // consumes it.
        val placements = mutableMapOf<Measurable, Placeable>()
        // Read so that changes to this state trigger a new measure pass
        recomposeState.value
        val size = constraintMeasure.performMeasure(
            constraints,
            layoutDirection,
            layoutState,
            measurables,
            placements,
            flags
        )
        // Reading this state inside measure also subscribes the measure pass to it, so a change to
        // it re-runs measurement.
        layoutReady.value

        return layout(size.width, size.height) {
            constraintMeasure.performLayout(this, measurables, placements)
        }
    }
}
