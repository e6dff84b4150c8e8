package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal class StartAlignLambda(
    private val first: f_2,
    private val second: f_2
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        d0_2.b(scope.g(), first.c(), i_2.h(4f), 0.0f, 4, null)
        // Mask 6 defaults both floats, so unlike the 4 margin above, no margin is passed here.
        w_2.a(scope.h(), second.e(), 0.0f, 0.0f, 6, null)
    }
}
