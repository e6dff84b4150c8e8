package articles.composable

import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

class TopBottomConstraints(
    private val reference: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        // Uses 4f to reference, tighter than the 16f link to the parent below.
        d0_2.b(constrainAs.g(), reference.c(), i_2.h(4f), 0f, 4, null)
        d0_2.b(constrainAs.e(), constrainAs.f().c(), i_2.h(16f), 0f, 4, null)
        // Both remaining links to reference use 0f.
        w_2.a(constrainAs.h(), reference.e(), 0f, 0f, 6, null)
        w_2.a(constrainAs.c(), reference.b(), 0f, 0f, 6, null)
        constrainAs.n(t_2.a.a())
    }
}
