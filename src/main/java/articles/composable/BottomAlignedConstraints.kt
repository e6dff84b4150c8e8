/*
 * Constraint function that places an element 12dp above the parent's bottom and 16dp in from its
 * start edge.
 */
package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object BottomAlignedConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, margin = 12.dp)
        constrainAs.start.linkTo(constrainAs.parent.start, margin = 16.dp)
    }
}
