package activities.list.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.e_2

/**
 * Stateless; every call applies the same three constraints.
 */
object ConstrainHeader {
    fun constrainHeader(w: e_2) {
        w.g().b(w.f().d(), 8.dp)
        w.h().a(w.f().e())
        w.c().a(w.f().b())
    }
}
