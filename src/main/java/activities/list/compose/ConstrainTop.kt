/*
 * Places an item directly before first's start edge and centers it vertically on second by linking
 * to both its top and bottom.
 */
package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainTop(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference
) {
    fun constrainTop(begin: ConstrainScope) {
        begin.end.linkTo(first.start)
        begin.top.linkTo(second.top)
        begin.bottom.linkTo(second.bottom)
    }
}
