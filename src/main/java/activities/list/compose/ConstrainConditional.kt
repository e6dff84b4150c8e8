/*
 * Places an item 4 dp below first and chooses its horizontal layout from
 * isActivityActionable(record).
 */
package activities.list.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import dm.ActivityRecord

class ConstrainConditional(
    private val first: ConstrainedLayoutReference,
    private val record: ActivityRecord,
    private val second: ConstrainedLayoutReference,
    private val third: ConstrainedLayoutReference
) {
    fun constrainConditional(begin: ConstrainScope) {
        begin.top.linkTo(first.bottom, 4.dp)
        if (isActivityActionable(record)) {
            // When actionable, bias 0 holds the item at first.start within the span ending 6 dp
            // before second.start, and the wrap-content width can shrink but not overflow that
            // span.
            begin.linkTo(first.start, second.start, 0.dp, 6.dp, bias = 0f)
            begin.width = Dimension.preferredWrapContent
        } else {
            // Otherwise the item fills the span from first.start to 16 dp before third.start.
            begin.start.linkTo(first.start)
            begin.end.linkTo(third.start, 16.dp)
            begin.width = Dimension.fillToConstraints
        }
    }
}
