package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference as f_2
import androidx.compose.ui.unit.dp

internal class SpacedBoundsLambda(
    private val first: f_2,
    private val second: f_2
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(first.end, 8.dp)
        // Mask 6 defaults both floats on the calls tied to second, so only the 8 margin applies.
        scope.top.linkTo(second.top)
        scope.bottom.linkTo(second.bottom)
    }
}
