package articles.composable

import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

class StartTopConstraints(
    private val reference: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        d0_2.b(constrainAs.g(), constrainAs.f().d(), i_2.h(16f), 0f, 4, null)
        w_2.a(constrainAs.c(), constrainAs.f().b(), i_2.h(16f), 0f, 4, null)
        // Only this link depends on reference; the other two use the parent with 16f each.
        w_2.a(constrainAs.h(), reference.b(), i_2.h(8f), 0f, 4, null)
    }
}
