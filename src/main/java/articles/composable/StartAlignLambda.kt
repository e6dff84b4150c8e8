/*
 * Constraint block that starts a layout 4 dp after the first reference's end and aligns its top
 * with the second reference.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

internal class StartAlignLambda(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(first.end, 4.dp)
        // Only the top is linked, so the layout's height grows downward from there.
        scope.top.linkTo(second.top)
    }
}
