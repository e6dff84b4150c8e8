package articles.composable

import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

class ConditionalBottomConstraints(
    private val topRef: f_2,
    private val bottomRef: f_2,
    private val hideBottom: Boolean
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        w_2.a(constrainAs.h(), topRef.b(), i_2.h(6f), 0f, 4, null)
        // Links to both bottomRef and the parent, with 8f and 16f respectively.
        e_2.l(constrainAs, bottomRef.c(), constrainAs.f().c(), i_2.h(8f), i_2.h(16f), 0f, 0f, 0f, 48, null)
        // Skipped when hideBottom is true, leaving only the links above.
        if (!hideBottom) {
            w_2.a(constrainAs.c(), constrainAs.f().b(), i_2.h(16f), 0f, 4, null)
        }
        constrainAs.n(t_2.a.a())
    }
}
