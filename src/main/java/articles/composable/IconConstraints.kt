package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.w_2

private object IconConstraints : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        applyIconConstraints(constrainAs)
    }

    /**
     * Three fixed offsets, 16.dp and then two of 8.dp, with no outside references, so one object
     * is shared.
     */
    private fun applyIconConstraints(constrainAs: e_2) {
        d0_2.b(constrainAs.e(), constrainAs.f().c(), 16.dp, 0.dp, 4, null)
        w_2.a(constrainAs.h(), constrainAs.f().e(), 8.dp, 0.dp, 4, null)
        w_2.a(constrainAs.c(), constrainAs.f().b(), 8.dp, 0.dp, 4, null)
    }
}
