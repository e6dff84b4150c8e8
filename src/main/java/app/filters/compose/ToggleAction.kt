@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.filters.compose

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

internal class ToggleAction(
    private val expanded: MutableState<Boolean>,
    private val layoutState: ConstraintSetForInlineDsl
) : () -> Unit {

    /**
     * Requests a remeasure and marks the constraint set as dirty.
     */
    override fun invoke() {
        expanded.value = !expanded.value  // Toggles the current expanded state (true becomes false and vice versa)
        // Flipping the state alone does not rebuild constraints; marking the set dirty makes the
        // next measure apply it again.
        layoutState.knownDirty = true
    }
}
