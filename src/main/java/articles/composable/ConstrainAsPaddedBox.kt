package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import g3.Dp

/**
 * Four links that all use the same 16f margin. Only the target of the fourth link depends on
 * selection.
 */
class ConstrainAsPaddedBox(
    private val option: ArticleHistoryFilterOption,
    private val topRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // One value is shared by all four links, so their margins stay equal.
            val padding = Dp.h(16f)

            // Mask 4: the gone margin keeps its default.
            HorizontalAnchorable.b(
                g(),
                f().d(),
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

            // A selected option attaches to topRef. An unselected one attaches to the scope's own
            // reference instead.
            HorizontalAnchorable.b(
                e(),
                if (option.isSelected) {
                    topRef.d()
                } else {
                    f().c()
                },
                padding,
                0f,
                4,
                null
            )

            // Runs after the links on every call, whether or not the option is selected.
            n(Dimension.a.a())
        }
    }
}
