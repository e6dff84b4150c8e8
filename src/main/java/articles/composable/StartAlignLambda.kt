package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference as f_2
import androidx.compose.ui.unit.dp

internal class StartAlignLambda(
    private val first: f_2,
    private val second: f_2
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(first.end, 4.dp)
        // Mask 6 defaults both floats, so unlike the 4 margin above, no margin is passed here.
        scope.top.linkTo(second.top)
    }
}
