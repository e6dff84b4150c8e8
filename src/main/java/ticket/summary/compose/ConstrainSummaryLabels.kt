/*
 * Constraint block that pins an element 16 dp below the parent's top and 16 dp above the title
 * reference. Horizontally it spans from the value reference's end to the parent's end.
 */
package ticket.summary.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainSummaryLabels(
    private val titleRef: ConstrainedLayoutReference,
    private val valueRef: ConstrainedLayoutReference,
    private val bias: Float,
) : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top
            .linkTo(constrainAs.parent.top, 16.dp)
        constrainAs.bottom.linkTo(this.titleRef.top, 16.dp)
        // With bias 1.0 the element is pushed against the end side, 16 dp in from the parent's
        // end, whenever it is narrower than that span.
        constrainAs.linkTo(
            start = this.valueRef.end,
            end = constrainAs.parent.end,
            endMargin = 16.dp,
            bias = 1.0f
        )
        // The bias field sets the width as a fraction of the parent, for example 0.4 gives 40% of
        // the parent's width.
        constrainAs.width = Dimension.percent(this.bias)
        constrainAs.height = Dimension.wrapContent
    }
}
