/*
 * Indents an element from the parent's start by node level and places it 16dp below the parent's
 * top.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.compose.ui.unit.dp
import app.article3.CategoryNode

class RowWidthConstraints(
    private val node: CategoryNode,
    private val offset: Int
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // This is 8dp less than the leaf indent in ItemConstraints, so level 1 with offset 24
        // gives 16 + 24 - 8 = 32dp.
        val firstDp = ((node.level * 16) + offset - 8).dp
        val anchor = constrainAs.parent.start
        constrainAs.start.linkTo(anchor, firstDp)
        constrainAs.top.linkTo(constrainAs.parent.top, 16.dp)
    }
}
