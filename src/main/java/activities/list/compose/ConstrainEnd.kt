/*
 * Pins an item to the top-end corner of its parent.
 */
package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainEnd {
    fun constrainEnd(begin: ConstrainScope) {
        begin.end.linkTo(begin.parent.end)
        begin.top.linkTo(begin.parent.top)
    }
}
