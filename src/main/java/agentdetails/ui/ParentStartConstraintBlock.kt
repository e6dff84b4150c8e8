/*
 * Pins only the item's top to the parent's top and leaves its horizontal placement unconstrained.
 */
package agentdetails.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentStartConstraintBlock {
    fun applyParentStartConstraint(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
    }
}
