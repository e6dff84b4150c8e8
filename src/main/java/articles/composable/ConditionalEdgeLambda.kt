/*
 * Constraint block that spans the parent width inside 16 dp insets and, choosing by a boolean
 * state, anchors the top to one of two references with a margin built from 0 or 6.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import b1.e2_2

internal class ConditionalEdgeLambda(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference,
    private val visible: e2_2<Boolean>
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start, 16.dp)
        scope.end.linkTo(scope.parent.end, 16.dp)
        // The width fills the gap between the insets, so it follows the parent width.
        scope.width = Dimension.fillToConstraints
        // while visible, the start follows the first reference with no margin; otherwise the second one
        scope.linkTo((if (isVisible(visible)) first else second).b(), scope.parent.bottom, topMargin = g3.i_2.h(if (isVisible(visible)) 0f else 6f), bottomMargin = 16.dp, bias = 0.0f)
    }
}
