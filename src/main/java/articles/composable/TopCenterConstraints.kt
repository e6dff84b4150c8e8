/*
 * Constraint function that pins an element 12dp below the parent's top and centers it, at its own
 * width, between 16dp side margins.
 */
package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private object TopCenterConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, margin = 16.dp)
        constrainAs.end.linkTo(constrainAs.parent.end, margin = 16.dp)
        constrainAs.top.linkTo(constrainAs.parent.top, margin = 12.dp)
        constrainAs.width = Dimension.wrapContent
    }
}
