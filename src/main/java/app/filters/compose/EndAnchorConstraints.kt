/*
 * Constraint block for a trailing element: it spans the parent from top to bottom, sits 8dp from
 * the parent's end, and takes its content's preferred width.
 */
package app.filters.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object EndAnchorConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end, 8.dp)
            width = Dimension.preferredWrapContent
            height = Dimension.fillToConstraints
        }
    }
}
