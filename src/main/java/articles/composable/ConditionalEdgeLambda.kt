package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.t_2
import b1.e2_2

internal class ConditionalEdgeLambda(
    private val first: f_2,
    private val second: f_2,
    private val visible: e2_2<Boolean>
) : Function1<ConstrainScope, Unit> {
    /**
     * Mask 48 on the call below defaults the two floats after the margins but passes the last one
     * as 0. isVisible is evaluated twice on each call.
     */
    override fun invoke(scope: ConstrainScope) {
        d0_2.b(scope.g(), scope.f().d(), g3.i_2.h(16f), 0.0f, 4, null)
        d0_2.b(scope.e(), scope.f().c(), g3.i_2.h(16f), 0.0f, 4, null)
        scope.n(t_2.a.a())
        // while visible, the start follows the first reference with no margin; otherwise the second one
        ConstrainScope.k(
            scope, (if (isVisible(visible)) first else second).b(), scope.f().b(),
            g3.i_2.h(if (isVisible(visible)) 0f else 6f), g3.i_2.h(16f), 0.0f, 0.0f, 0.0f, 48, null
        )
    }
}
