/*
 * Constraint block that keeps a layout 16 dp from the parent start and places it vertically
 * between two references, with 8 dp on each side.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

internal class TopBottomLinkLambda(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start, 16.dp)
        scope.top.linkTo(first.bottom, 8.dp)
        // Linking both vertical edges centres the layout in the gap between the two references.
        scope.bottom.linkTo(second.top, 8.dp)
    }
}
