package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal class SpacedBoundsLambda(
    private val first: f_2,
    private val second: f_2
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        d0_2.b(scope.g(), first.c(), i_2.h(8f), 0.0f, 4, null)
        // Mask 6 defaults both floats on the calls tied to second, so only the 8 margin applies.
        w_2.a(scope.h(), second.e(), 0.0f, 0.0f, 6, null)
        w_2.a(scope.c(), second.b(), 0.0f, 0.0f, 6, null)
    }
}
