/*
 * Stateless shared constraint block that pins an element 16dp inside the parent's end and bottom
 * edges.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.compose.ui.unit.dp

object EndBottomConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(constrainAs.parent.end, 16.dp)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, 16.dp)
    }
}
