package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal class StartEdgeLambda(
    private val first: f_2
) : Function1<ConstrainScope, Unit> {
    /**
     * Mask 4 defaults only the 0.0f, leaving the 16 and 6 margins in effect.
     */
    override fun invoke(scope: ConstrainScope) {
        d0_2.b(scope.g(), scope.f().d(), i_2.h(16f), 0.0f, 4, null)
        w_2.a(scope.h(), first.b(), i_2.h(6f), 0.0f, 4, null)
    }
}
