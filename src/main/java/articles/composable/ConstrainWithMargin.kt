package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import g3.Dp

/**
 * margin is used as given. The 16f margin, by contrast, goes through Dp.h.
 */
class ConstrainWithMargin(
    private val ref: ConstrainedLayoutReference,
    private val margin: Float
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            HorizontalAnchorable.b(
                g(),

                ref.c(),
                Dp.h(16f),
                0f,
                4,
                null
            )

            // With margin 0f, this link sits flush against the scope's own reference.
            VerticalAnchorable.a(
                h(),
                f().e(),
                margin,
                0f,
                4,
                null
            )
        }
    }
}
