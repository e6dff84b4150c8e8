package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope as e_2
import androidx.constraintlayout.compose.ConstrainedLayoutReference as f_2

/**
 * first and second are fixed per instance; only the passed reference varies.
 */
class ConstrainTop(
    private val first: f_2,
    private val second: f_2
) {
    fun constrainTop(begin: e_2) {
        begin.end.linkTo(first.start)
        begin.top.linkTo(second.top)
        begin.bottom.linkTo(second.bottom)
    }
}
