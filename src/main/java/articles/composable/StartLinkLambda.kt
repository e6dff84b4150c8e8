/*
 * Constraint block that starts a layout 4 dp after the first reference's end and 6 dp below the
 * second reference's bottom.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

internal class StartLinkLambda(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(first.end, 4.dp)
        scope.top.linkTo(second.bottom, 6.dp)
    }
}
