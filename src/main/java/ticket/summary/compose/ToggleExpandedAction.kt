/*
 * Callback that inverts the remeasure flag and marks the inline constraint set as dirty. Measure
 * policies that read the flag are then invalidated, and the set is treated as needing a rebuild.
 */
package ticket.summary.compose

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

class ToggleExpandedAction(
    private val remeasureRequested: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl,
) : Function0<Unit> {
    override operator fun invoke() {
        remeasureRequested.value = !remeasureRequested.value
        constraintSet.knownDirty = true
    }
}
