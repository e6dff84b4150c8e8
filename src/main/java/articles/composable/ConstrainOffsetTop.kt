package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import g3.Dp

/**
 * offset is added to the 7f base of the first link. The second link stays fixed at 23f.
 */
class ConstrainOffsetTop(
    private val offset: Float
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // With offset 5f, the inner sum is Dp.h(7f) plus 5f, and that sum goes through Dp.h
            // again.
            VerticalAnchorable.a(
                h(),
                f().e(),
                Dp.h(Dp.h(7f) + offset),
                0f,
                4,
                null
            )

            HorizontalAnchorable.b(
                g(),

                f().d(),
                Dp.h(23f),
                0f,
                4,
                null
            )
        }
    }
}
