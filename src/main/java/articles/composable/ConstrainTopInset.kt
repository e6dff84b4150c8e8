package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import g3.Dp

/**
 * Shared singleton. The first link has a fixed 25.5f margin and the other two have none.
 */
object ConstrainTopInset : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            HorizontalAnchorable.b(
                g(),
                f().d(),

                Dp.h(25.5f),
                0f,
                4,
                null
            )

            // Mask 6: margin and gone margin keep their defaults.
            VerticalAnchorable.a(
                h(),
                f().e(),
                0f,
                0f,
                6,
                null
            )

            // Mask 6 again, so this link also sits flush with no margin.
            VerticalAnchorable.a(
                c(),
                f().b(),
                0f,
                0f,
                6,
                null
            )

            // Called on scope explicitly, which is the same receiver the with block already
            // provides.
            scope.m(Dimension.a.a())
        }
    }
}
