package articles.composable

import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

/**
 * Holds no state, so one shared instance serves every caller; all three links use the same 16f
 * value.
 */
object TopStartEndConstraints : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        d0_2.b(constrainAs.g(), constrainAs.f().d(), i_2.h(16f), 0f, 4, null)
        w_2.a(constrainAs.h(), constrainAs.f().e(), i_2.h(16f), 0f, 4, null)
        d0_2.b(constrainAs.e(), constrainAs.f().c(), i_2.h(16f), 0f, 4, null)
        constrainAs.n(t_2.a.a())
    }
}
