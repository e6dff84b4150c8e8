/*
 * Constraint block that puts a layout 16 dp from the parent start and 6 dp below the bottom of a
 * reference.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

internal class StartEdgeLambda(
    private val first: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start, 16.dp)
        scope.top.linkTo(first.bottom, 6.dp)
    }
}
