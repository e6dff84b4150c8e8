package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import g3.Dp

/**
 * Shared singleton. It is like ConstrainAsPaddedBox, but with three links and no dimension call.
 */
object DefaultPaddedConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {

            // Using one 16f value on every link keeps the three margins equal.
            val padding = Dp.h(16f)

            // Mask 4: the gone margin keeps its default.
            HorizontalAnchorable.b(
                e(),
                f().c(),
                padding,
                0f,
                4,
                null
            )

            VerticalAnchorable.a(
                h(),
                f().e(),
                padding,
                0f,
                4,
                null
            )

            VerticalAnchorable.a(
                c(),
                f().b(),
                padding,
                0f,
                4,
                null
            )
        }
    }
}
