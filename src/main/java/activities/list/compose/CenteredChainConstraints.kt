/*
 * Constrains a composable horizontally between the end of first and the start of second, and
 * vertically centers it on third.
 */
package activities.list.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class CenteredChainConstraints(private val first: ConstrainedLayoutReference, private val second: ConstrainedLayoutReference, private val third: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        val spacing = 4.dp
        // A bias of 0 pushes the item to the start of the span, so it sits 4 dp after first.
        constrainAs.linkTo(start = first.end, end = second.start, startMargin = spacing, endMargin = spacing, bias = 0f)
        constrainAs.top.linkTo(third.top)
        constrainAs.bottom.linkTo(third.bottom)
    }
}
