/*
 * Constraint block that pins a box 16dp inside the parent on its start, top and bottom sides. Its
 * end is either at topRef's start or at the parent's end, depending on whether the option is
 * selected.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import androidx.compose.ui.unit.dp

class ConstrainAsPaddedBox(
    private val option: ArticleHistoryFilterOption,
    private val topRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            val padding = 16.dp

            // Mask 4: the gone margin keeps its default.
            start.linkTo(parent.start, padding)

            top.linkTo(parent.top, padding)

            bottom.linkTo(parent.bottom, padding)

            // When the option is selected, the box stops 16dp before topRef's start so the two do
            // not overlap; otherwise it reaches to 16dp from the parent's end.
            end.linkTo(if (option.isSelected) {
                    topRef.start
                } else {
                    parent.end
                }, padding)

            // The width is the gap between the start and end anchors, so it changes with the
            // selection.
            width = Dimension.fillToConstraints
        }
    }
}
