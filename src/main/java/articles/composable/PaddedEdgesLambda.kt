/*
 * Constraint block that insets a layout 16 dp from the parent's start, end and top, with a width
 * that stretches between the side insets.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.unit.dp

/**
 * Declared as an object because it captures no references, so one instance serves every use.
 */
internal object PaddedEdgesLambda : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        // the trailing mask marks which arguments keep their defaults
        scope.start.linkTo(scope.parent.start, 16.dp)
        scope.end.linkTo(scope.parent.end, 16.dp)
        scope.top.linkTo(scope.parent.top, 16.dp)
        scope.width = Dimension.fillToConstraints
    }
}
