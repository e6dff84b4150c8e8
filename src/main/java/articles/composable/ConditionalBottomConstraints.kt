/*
 * Constraint block that places an element 6dp under topRef and stretches it across the space
 * between bottomRef's end and the parent's end.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.unit.dp

class ConditionalBottomConstraints(
    private val topRef: ConstrainedLayoutReference,
    private val bottomRef: ConstrainedLayoutReference,
    private val hideBottom: Boolean
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(topRef.bottom, 6.dp)
        // Bias 0 keeps the element against the start side, 8dp after bottomRef.
        constrainAs.linkTo(bottomRef.end, constrainAs.parent.end, startMargin = 8.dp, endMargin = 16.dp, bias = 0f)
        // When hideBottom is true the bottom stays unlinked, so the element is not tied to the
        // parent's bottom edge.
        if (!hideBottom) {
            constrainAs.bottom.linkTo(constrainAs.parent.bottom, 16.dp)
        }
        constrainAs.width = Dimension.fillToConstraints
    }
}
