/*
 * Pins a composable to the top-start corner of its parent; it holds no state, so one shared object
 * is enough.
 */
package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope

internal object StartTopConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(constrainAs.parent.top)
    }
}
