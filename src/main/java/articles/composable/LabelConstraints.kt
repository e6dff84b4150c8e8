package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.w_2

private class LabelConstraints(
    private val titleRef: f_2,
    private val bodyRef: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        applyLabelConstraints(constrainAs)
    }

    private fun applyLabelConstraints(constrainAs: e_2) {
        d0_2.b(constrainAs.g(), titleRef.c(), 16.dp, 0.dp, 4, null)
        // The 2.dp gap below bodyRef is the smallest offset in this package; the start follows
        // titleRef with 16.dp.
        w_2.a(constrainAs.h(), bodyRef.b(), 2.dp, 0.dp, 4, null)
    }
}
