/*
 * Constraint block that pins the element 16dp from the parent's end and places it vertically
 * between startRef's top and endRef's bottom, with no margin on either of those links.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import androidx.compose.ui.unit.dp

class ConstrainBetween(
    private val startRef: ConstrainedLayoutReference,
    private val endRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            end.linkTo(parent.end, 16.dp)

            // Top and bottom link to different references, so the vertical range spans from one
            // element's top to another's bottom.
            top.linkTo(startRef.top)

            bottom.linkTo(endRef.bottom)
        }
    }
}
