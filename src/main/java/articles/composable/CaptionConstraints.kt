package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.w_2

private object CaptionConstraints : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        applyCaptionConstraints(constrainAs)
    }

    /**
     * Offsets are 16.dp and 27.dp and depend on no state, so one shared object serves every
     * caller.
     */
    private fun applyCaptionConstraints(constrainAs: e_2) {
        d0_2.b(constrainAs.e(), constrainAs.f().c(), 16.dp, 0.dp, 4, null)
        w_2.a(constrainAs.h(), constrainAs.f().e(), 27.dp, 0.dp, 4, null)
    }
}
