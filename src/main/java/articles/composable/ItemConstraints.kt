/*
 * Constraint block for one category row item. Its start depends on whether the node has children,
 * and its end on whether it is the last item. It is centred vertically with 16dp margins and fills
 * the horizontal space between its links.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.unit.dp
import app.article3.CategoryNode

class ItemConstraints(
    private val node: CategoryNode,
    private val reference: ConstrainedLayoutReference,
    private val offset: Int,
    private val isLast: Boolean,
    private val lastRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // Nodes with children sit 8dp after reference.
        if (node.hasChildren) {
            constrainAs.start.linkTo(reference.end, 8.dp)
        } else {
            // Leaf nodes are indented 16dp per level plus offset, so level 2 with offset 24 gives
            // 56dp.
            val firstDp = ((node.level * 16) + offset).dp
            constrainAs.start.linkTo(constrainAs.parent.start, firstDp)
        }
        // For the last item the end stops 16dp before lastRef rather than at the parent's end.
        if (isLast) {
            constrainAs.end.linkTo(lastRef.start, 16.dp)
        } else {
            constrainAs.end.linkTo(constrainAs.parent.end, 16.dp)
        }
        constrainAs.top.linkTo(constrainAs.parent.top, 16.dp)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, 16.dp)
        constrainAs.width = Dimension.fillToConstraints
    }
}
