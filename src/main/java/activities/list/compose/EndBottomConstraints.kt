/*
 * Pins a composable to the bottom-end corner of its parent; it holds no state, so one shared
 * object is enough.
 */
package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope

internal object EndBottomConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
