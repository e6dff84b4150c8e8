/*
 * Places the element 16dp after ref's end and margin below the parent's top. It sets no bottom or
 * end link, so those sides stay unconstrained.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class ConstrainWithMargin(
    private val ref: ConstrainedLayoutReference,
    private val margin: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(ref.end, 16.dp)

            top.linkTo(parent.top, margin)
        }
    }
}
