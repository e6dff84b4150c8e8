/*
 * Constraint function that pins an element 12dp above the parent's bottom and places it
 * horizontally between refs.end and the parent's end, with 16dp margins.
 */
package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class TopAlignedConstraints(private val refs: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, margin = 12.dp)
        // A bias of 1.0 pushes the element all the way to the end side, so when there is spare
        // width its end sits 16dp from the parent's end.
        constrainAs.linkTo(
            start = refs.end,
            end = constrainAs.parent.end,
            startMargin = 16.dp,
            endMargin = 16.dp,
            bias = 1.0f
        )
    }
}
