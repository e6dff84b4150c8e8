/*
 * Measure policy that reads two states around a call to bearer.i and sizes the layout from its
 * result. Placement is deferred to a LayoutMeasureLambda that shares the same bearer, measurables
 * and map.
 */
package activities.list.compose

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.constraintlayout.compose.o_2
import androidx.constraintlayout.compose.y_2
import b1.e2_2
import g3.s_2

class MeasurePolicyImpl(
    private val beforeState: e2_2<Any?>,
    private val bearer: y_2,
    private val itemDefaults: o_2,
    private val mode: Int,
    private val afterState: e2_2<Any?>,
) : MeasurePolicy {
    override fun measure(
        scope: MeasureScope,
        list: List<Measurable>,
        constraints: Long,
    ): MeasureResult {
        // A fresh map is made for each measure pass. It is shared by bearer.i and the placement
        // callback.
        val map = mutableMapOf<Any?, Any?>()

        // Reading the state here makes measurement observe it
        beforeState.value

        val measuredChildren = bearer.i(constraints, scope.layoutDirection, itemDefaults, list, map, mode)

        // Reading the state here makes measurement observe it
        afterState.value

        // The result of bearer.i feeds both s_2.g and s_2.f. Placement runs later through
        // LayoutMeasureLambda with the same map.
        return MeasureScope.j0(
            scope,
            s_2.g(measuredChildren),
            s_2.f(measuredChildren),
            null,
            LayoutMeasureLambda(bearer, list, map),
            4,
            null,
        )
    }
}
