package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.HorizontalAnchorable
import g3.Dp

/**
 * firstRef and secondRef anchor the two links. thirdRef and the scope's own reference bound the
 * span that uses gap.
 */
class ConstrainRowLayout(
    private val firstRef: ConstrainedLayoutReference,
    private val secondRef: ConstrainedLayoutReference,
    private val thirdRef: ConstrainedLayoutReference,
    private val gap: Float
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            HorizontalAnchorable.b(
                g(),

                firstRef.c(),
                Dp.h(16f),
                0f,
                4,
                null
            )

            HorizontalAnchorable.b(
                e(),

                secondRef.d(),
                Dp.h(16f),
                0f,
                4,
                null
            )

            // Mask 48: both gone margins keep their defaults; the bias is 0.
            ConstrainScope.k(
                scope,
                thirdRef.b(),
                f().b(),
                Dp.h(4f),
                gap,
                0f,
                0f,
                0f,
                48,
                null
            )

            // Both dimension calls come last, after every link has been set.
            scope.n(Dimension.a.a())
            scope.m(Dimension.a.d())
        }
    }
}
