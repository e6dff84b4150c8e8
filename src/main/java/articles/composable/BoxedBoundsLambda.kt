/*
 * Constraint block that puts a layout 8 dp after the end of one reference and ties its vertical
 * edges to that same reference.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

internal class BoxedBoundsLambda(
    private val first: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(first.end, 8.dp)
        // Linking top and bottom to one reference centres the layout on it when the heights
        // differ.
        scope.top.linkTo(first.top)
        scope.bottom.linkTo(first.bottom)
    }
}
