/*
 * Constraint block that links an item's top and bottom edges to the matching edges of the given
 * reference, so it spans the same vertical extent; horizontal placement is left unconstrained
 * here.
 */
package agentdetails.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BarrierConstraintLambda(
    private val barrier: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        constrainToBarrier(scope)
    }

    private fun constrainToBarrier(it: ConstrainScope) {
        it.top.linkTo(barrier.top)
        it.bottom.linkTo(barrier.bottom)
    }
}
