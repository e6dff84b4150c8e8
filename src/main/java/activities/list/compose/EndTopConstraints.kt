/*
 * Pins a composable to the top-end corner of its parent; it holds no state, so one shared object
 * is enough.
 */
package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope

internal object EndTopConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.top.linkTo(constrainAs.parent.top)
    }
}
