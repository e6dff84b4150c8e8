/*
 * Places a layout 8 dp after the end of the first reference while its vertical position comes from
 * the second.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

internal class SpacedBoundsLambda(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(first.end, 8.dp)
        // Top and bottom both go to the second reference, centring the layout on it.
        scope.top.linkTo(second.top)
        scope.bottom.linkTo(second.bottom)
    }
}
