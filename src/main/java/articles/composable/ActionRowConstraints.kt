package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2

private class ActionRowConstraints(
    private val startRef: f_2,
    private val useEndRef: Boolean,
    private val endRef: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        applyActionRowConstraints(constrainAs)
    }

    private fun applyActionRowConstraints(constrainAs: e_2) {
        w_2.a(constrainAs.h(), constrainAs.f().e(), 16.dp, 0.dp, 4, null)
        // startRef is always read, unlike endRef.
        d0_2.b(constrainAs.g(), startRef.c(), 16.dp, 0.dp, 4, null)
        // With useEndRef false, endRef is never read; constrainAs.f().c() is used instead, with
        // the same 16.dp.
        d0_2.b(constrainAs.e(), if (useEndRef) endRef.d() else constrainAs.f().c(), 16.dp, 0.dp, 4, null)
        constrainAs.n(t_2.a.a())
    }
}
