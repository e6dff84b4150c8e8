package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal object PaddedEdgesLambda : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        // the trailing mask marks which arguments keep their defaults
        d0_2.b(scope.g(), scope.f().d(), i_2.h(16f), 0.0f, 4, null)
        d0_2.b(scope.e(), scope.f().c(), i_2.h(16f), 0.0f, 4, null)
        // Mask 4 defaults only the 0.0f after the margin, so each of these calls applies just the
        // 16 margin.
        w_2.a(scope.h(), scope.f().e(), i_2.h(16f), 0.0f, 4, null)
        scope.n(t_2.a.a())
    }
}
