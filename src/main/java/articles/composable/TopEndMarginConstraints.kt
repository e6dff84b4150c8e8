/*
 * Sets only a start link 16.dp from the parent's start and a top link 21.dp below the parent's
 * top; no end link is made.
 */
package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object TopEndMarginConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyTopEndMargins(constrainAs)
    }

    private fun applyTopEndMargins(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
        constrainAs.top.linkTo(constrainAs.parent.top, 21.dp)
    }
}
