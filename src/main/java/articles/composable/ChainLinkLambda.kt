/*
 * Constraint block that starts a layout 4 dp after one reference, ends it 16 dp before the parent
 * end and aligns its top with a second reference.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.unit.dp

internal class ChainLinkLambda(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(first.end, 4.dp)
        scope.end.linkTo(scope.parent.end, 16.dp)
        // The width stretches to fill the span between those two horizontal links instead of
        // wrapping its content.
        scope.width = Dimension.fillToConstraints
        scope.top.linkTo(second.top)
    }
}
