/*
 * Places an item 4 dp below first, starting at first's start edge.
 */
package activities.list.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainChain(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference
) {
    fun constrainChain(begin: ConstrainScope) {
        begin.top.linkTo(first.bottom, 4.dp)
        begin.start.linkTo(first.start)
        begin.end.linkTo(second.start, 16.dp)
        // The width stretches from first.start to 16 dp before second.start instead of wrapping
        // its content.
        begin.width = Dimension.fillToConstraints
    }
}
