/*
 * Pins a composable's end 16.dp inside the parent's end and its top 27.dp below the parent's top,
 * leaving start, bottom and width to other constraints.
 */
package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object CaptionConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyCaptionConstraints(constrainAs)
    }

    private fun applyCaptionConstraints(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(constrainAs.parent.end, 16.dp)
        constrainAs.top.linkTo(constrainAs.parent.top, 27.dp)
    }
}
