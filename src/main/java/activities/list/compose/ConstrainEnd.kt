package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope as e_2

/**
 * Stateless; every call applies the same two constraints.
 */
object ConstrainEnd {
    fun constrainEnd(begin: e_2) {
        begin.end.linkTo(begin.parent.end)
        begin.top.linkTo(begin.parent.top)
    }
}
