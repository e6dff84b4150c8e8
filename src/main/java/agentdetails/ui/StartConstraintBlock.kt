/*
 * Anchors the item's top to the parent's top and adds no horizontal constraint.
 */
package agentdetails.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object StartConstraintBlock {
    fun applyStartConstraint(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
    }
}
