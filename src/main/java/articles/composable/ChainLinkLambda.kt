package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal class ChainLinkLambda(
    private val first: f_2,
    private val second: f_2
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        d0_2.b(scope.g(), first.c(), i_2.h(4f), 0.0f, 4, null)
        d0_2.b(scope.e(), scope.f().c(), i_2.h(16f), 0.0f, 4, null)
        scope.n(t_2.a.a())
        // Mask 6 defaults both float arguments, so unlike the two calls above, no margin is passed
        // here.
        w_2.a(scope.h(), second.e(), 0.0f, 0.0f, 6, null)
    }
}
