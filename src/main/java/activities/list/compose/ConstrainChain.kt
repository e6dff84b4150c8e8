package activities.list.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.t_2

/**
 * The references are fixed per instance, so one instance can constrain several items alike.
 */
class ConstrainChain(
    private val first: f_2,
    private val second: f_2
) {
    fun constrainChain(begin: e_2) {
        begin.h().a(first.b(), 4.dp)
        begin.g().b(first.d())
        begin.e().b(second.d(), 16.dp)
        begin.n(t_2.a.a())
    }
}
