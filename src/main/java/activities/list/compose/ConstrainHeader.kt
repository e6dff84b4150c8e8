/*
 * Anchors an item 8 dp from the parent's start and centers it vertically by linking both its top
 * and bottom.
 */
package activities.list.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ConstrainHeader {
    fun constrainHeader(w: ConstrainScope) {
        w.start.linkTo(w.parent.start, 8.dp)
        w.top.linkTo(w.parent.top)
        w.bottom.linkTo(w.parent.bottom)
    }
}
