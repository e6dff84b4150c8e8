/*
 * Constraint function that keeps an element between 16dp side margins, 6dp below refs and 16dp
 * above the parent's bottom.
 */
package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class LeadingItemConstraints(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, margin = 16.dp)
        constrainAs.end.linkTo(constrainAs.parent.end, margin = 16.dp)
        constrainAs.top.linkTo(refs.bottom, margin = 6.dp)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, margin = 16.dp)
        // wrapContent keeps the element's own width, so the start and end links center it between
        // the margins instead of stretching it across them.
        constrainAs.width = Dimension.wrapContent
    }
}
