package activities.list.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.t_2
import dm.ActivityRecord

class ConstrainConditional(
    private val first: f_2,
    private val record: ActivityRecord,
    private val second: f_2,
    private val third: f_2
) {
    /**
     * record is fixed at construction, so an instance always takes the same branch; second and
     * third are used only in their own branch.
     */
    fun constrainConditional(begin: e_2) {
        begin.h().a(first.b(), 4.dp)
        if (isActivityActionable(record)) {
            begin.l(first.d(), second.d(), 0.dp, 6.dp, bias = 0f)
            begin.n(t_2.a.c())
        } else {
            begin.g().b(first.d())
            begin.e().b(third.d(), 16.dp)
            begin.n(t_2.a.a())
        }
    }
}
