/*
 * Measures the children by passing the incoming constraints, layout direction, constraint set,
 * measurables and optimization level to helper.i, which returns a packed size. s_2.g and s_2.f
 * take the width and height out of that size. helper.h then places the children inside the layout
 * block, using the same placeable map.
 */
package activities.list.compose

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import b1.e2_2
import g3.s_2
import androidx.constraintlayout.compose.o_2
import androidx.constraintlayout.compose.y_2

internal class ConstraintMeasurePolicy(
    private val revision: e2_2<Unit>,
    private val helper: y_2,
    private val constraints: o_2,
    private val optimizationLevel: Int,
    private val trigger: e2_2<Unit>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        incomingConstraints: Long,
    ): MeasureResult {
        // helper.i fills this map and helper.h reads it, so both calls must get this same
        // instance.
        val placeables = mutableMapOf<Measurable, Placeable>()
        // The value is read and thrown away, so only the read itself matters. It comes before
        // helper.i, and trigger is read the same way after it.
        revision.value
        val size = helper.i(incomingConstraints, layoutDirection, constraints, measurables, placeables, optimizationLevel)
        trigger.value
        return layout(s_2.g(size), s_2.f(size)) {
            helper.h(this, measurables, placeables)
        }
    }
}
