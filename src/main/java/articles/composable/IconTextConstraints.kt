package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.w_2

private class IconTextConstraints(
    private val textRef: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        applyIconTextConstraints(constrainAs)
    }

    /**
     * Only the second call depends on textRef; the first uses constrainAs.f(), and both use 16.dp.
     */
    private fun applyIconTextConstraints(constrainAs: e_2) {
        d0_2.b(constrainAs.g(), constrainAs.f().d(), 16.dp, 0.dp, 4, null)
        w_2.a(constrainAs.h(), textRef.b(), 16.dp, 0.dp, 4, null)
    }
}
