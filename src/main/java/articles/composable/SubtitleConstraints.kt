package articles.composable

import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

class SubtitleConstraints(
    private val reference: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        d0_2.b(constrainAs.g(), reference.c(), i_2.h(8f), 0f, 4, null)
        // Both links to reference use 0f, unlike the 8f link above, so they follow reference
        // exactly.
        w_2.a(constrainAs.h(), reference.e(), 0f, 0f, 6, null)
        w_2.a(constrainAs.c(), reference.b(), 0f, 0f, 6, null)
    }
}
