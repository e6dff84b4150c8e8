package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2

private class HeaderConstraints(
    private val ref: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        applyHeaderConstraints(constrainAs)
    }

    private fun applyHeaderConstraints(constrainAs: e_2) {
        // Horizontal span between the parent's start and the reference, biased to the start
        e_2.l(constrainAs, constrainAs.f().d(), ref.d(), 
            16.dp, 16.dp, 0.dp, 0.dp, 0.0f, 48, null)
        // Equal 12.dp offsets are used against constrainAs.f().e() and constrainAs.f().b(), unlike
        // the 16.dp used in the first call.
        w_2.a(constrainAs.h(), constrainAs.f().e(), 12.dp, 0.dp, 4, null)
        w_2.a(constrainAs.c(), constrainAs.f().b(), 12.dp, 0.dp, 4, null)
        constrainAs.n(t_2.a.a())
    }
}
