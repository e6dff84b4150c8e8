package articles.composable

import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

class TitleConstraints(
    private val reference: f_2,
    private val hideBottom: Boolean
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        d0_2.b(constrainAs.g(), constrainAs.f().d(), i_2.h(16f), 0f, 4, null)
        w_2.a(constrainAs.h(), reference.b(), i_2.h(6f), 0f, 4, null)
        constrainAs.n(t_2.a.c())
        // When hideBottom is true this link is skipped, leaving only the two links above.
        if (!hideBottom) {
            w_2.a(constrainAs.c(), constrainAs.f().b(), i_2.h(16f), 0f, 4, null)
        }
    }
}
