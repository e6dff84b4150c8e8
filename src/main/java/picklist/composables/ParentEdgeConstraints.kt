/*
 * Links a composable's start to the parent's start and its top and bottom to the parent's, the
 * same links CenteredConstraints applies.
 */
package picklist.composables

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentEdgeConstraints {
    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
