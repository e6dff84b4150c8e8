/*
 * Places an element 16dp from the parent's start and 6dp under reference. It takes its wrapped
 * width but stays within the constraints.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.unit.dp

class TitleConstraints(
    private val reference: ConstrainedLayoutReference,
    private val hideBottom: Boolean
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
        constrainAs.top.linkTo(reference.bottom, 6.dp)
        constrainAs.width = Dimension.preferredWrapContent
        // Skipping the bottom link when hideBottom is set leaves the element unattached to the
        // parent's bottom, the same rule ConditionalBottomConstraints follows.
        if (!hideBottom) {
            constrainAs.bottom.linkTo(constrainAs.parent.bottom, 16.dp)
        }
    }
}
