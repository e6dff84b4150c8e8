package activities.list.compose

import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2

/**
 * first and second are fixed per instance; only the passed reference varies.
 */
class ConstrainTop(
    private val first: f_2,
    private val second: f_2
) {
    fun constrainTop(begin: e_2) {
        begin.e().b(first.d())
        begin.h().a(second.e())
        begin.c().a(second.b())
    }
}
