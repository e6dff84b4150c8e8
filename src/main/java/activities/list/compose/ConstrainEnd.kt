package activities.list.compose

import androidx.constraintlayout.compose.e_2

/**
 * Stateless; every call applies the same two constraints.
 */
object ConstrainEnd {
    fun constrainEnd(begin: e_2) {
        begin.e().b(begin.f().c())
        begin.h().a(begin.f().e())
    }
}
