package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal class TopBottomLinkLambda(
    private val first: f_2,
    private val second: f_2
) : Function1<ConstrainScope, Unit> {
    /**
     * Mask 4 on each call defaults only the 0.0f, so the 16, 8 and 8 margins apply.
     */
    override fun invoke(scope: ConstrainScope) {
        d0_2.b(scope.g(), scope.f().d(), i_2.h(16f), 0.0f, 4, null)
        w_2.a(scope.h(), first.b(), i_2.h(8f), 0.0f, 4, null)
        w_2.a(scope.c(), second.e(), i_2.h(8f), 0.0f, 4, null)
    }
}
