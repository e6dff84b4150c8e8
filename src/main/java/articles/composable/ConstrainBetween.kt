package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import g3.Dp

/**
 * Spans from startRef to endRef. Only the first link carries a margin.
 */
class ConstrainBetween(
    private val startRef: ConstrainedLayoutReference,
    private val endRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            HorizontalAnchorable.b(
                e(),
                f().c(),
                Dp.h(16f),
                0f,
                4,
                null
            )

            // The zero margins are placeholders under mask 6, so both ends sit flush against their
            // references.
            VerticalAnchorable.a(
                h(),
                startRef.e(),
                0f,
                0f,
                6,
                null
            )

            VerticalAnchorable.a(
                c(),
                endRef.b(),
                0f,
                0f,
                6,
                null
            )
        }
    }
}
