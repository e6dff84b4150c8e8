/*
 * Click action that flips the expanded flag and marks the inline constraint set dirty, so the
 * layout rebuilds its constraints for the new state.
 */
package agentdetails.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

internal class ToggleExpandedAction(
    private val expanded: MutableState<Boolean>,
    private val layoutState: ConstraintSetForInlineDsl
) : () -> Unit {
    override fun invoke() {
        toggleExpanded()
    }

    private fun toggleExpanded() {
        expanded.value = !expanded.value
        layoutState.knownDirty = true
    }
}
