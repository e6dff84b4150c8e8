/*
 * Places an element 8dp after reference and links its top and bottom to those of reference. This
 * centres it vertically beside that element.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

class SubtitleConstraints(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(reference.end, 8.dp)
        constrainAs.top.linkTo(reference.top)
        constrainAs.bottom.linkTo(reference.bottom)
    }
}
