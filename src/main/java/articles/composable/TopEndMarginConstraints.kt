package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.w_2

private object TopEndMarginConstraints : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        applyTopEndMargins(constrainAs)
    }

    /**
     * Offsets are fixed at 16.dp and 21.dp and do not depend on any state, so one shared object
     * serves every caller.
     */
    private fun applyTopEndMargins(constrainAs: e_2) {
        d0_2.b(constrainAs.g(), constrainAs.f().d(), 16.dp, 0.dp, 4, null)
        w_2.a(constrainAs.h(), constrainAs.f().e(), 21.dp, 0.dp, 4, null)
    }
}
