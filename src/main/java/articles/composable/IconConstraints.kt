/*
 * Anchors a composable 16.dp from the parent's end and links both its top and bottom to the parent
 * with 8.dp each, so it is centered vertically between them.
 */
package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object IconConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyIconConstraints(constrainAs)
    }

    private fun applyIconConstraints(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(constrainAs.parent.end, 16.dp)
        constrainAs.top.linkTo(constrainAs.parent.top, 8.dp)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, 8.dp)
    }
}
