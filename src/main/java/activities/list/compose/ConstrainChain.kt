package activities.list.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope as e_2
import androidx.constraintlayout.compose.ConstrainedLayoutReference as f_2
import androidx.constraintlayout.compose.Dimension

/**
 * The references are fixed per instance, so one instance can constrain several items alike.
 */
class ConstrainChain(
    private val first: f_2,
    private val second: f_2
) {
    fun constrainChain(begin: e_2) {
        begin.top.linkTo(first.bottom, 4.dp)
        begin.start.linkTo(first.start)
        begin.end.linkTo(second.start, 16.dp)
        begin.width = Dimension.fillToConstraints
    }
}
