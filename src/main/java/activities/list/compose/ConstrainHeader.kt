package activities.list.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope as e_2

/**
 * Stateless; every call applies the same three constraints.
 */
object ConstrainHeader {
    fun constrainHeader(w: e_2) {
        w.start.linkTo(w.parent.start, 8.dp)
        w.top.linkTo(w.parent.top)
        w.bottom.linkTo(w.parent.bottom)
    }
}
