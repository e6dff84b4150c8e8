/*
 * Stateless singleton constraint block that pins an item's start and top edges to its parent's
 * start and top edges.
 */
package agentdetails.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object CenterConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        constrainToParent(scope)
    }

    private fun constrainToParent(it: ConstrainScope) {
        it.start.linkTo(it.parent.start)
        it.top.linkTo(it.parent.top)
    }
}
