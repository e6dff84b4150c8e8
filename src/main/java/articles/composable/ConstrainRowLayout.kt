/*
 * Constraint block that fits an element horizontally between firstRef's end and secondRef's start,
 * with 16dp on each side. Vertically it sits between thirdRef's bottom and the parent's bottom.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class ConstrainRowLayout(
    private val firstRef: ConstrainedLayoutReference,
    private val secondRef: ConstrainedLayoutReference,
    private val thirdRef: ConstrainedLayoutReference,
    private val gap: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(firstRef.end, 16.dp)

            end.linkTo(secondRef.start, 16.dp)

            // Mask 48: both gone margins keep their defaults; the bias is 0.
            scope.linkTo(thirdRef.bottom, parent.bottom, topMargin = 4.dp, bottomMargin = gap, bias = 0f)

            // The filled width is the space between the two horizontal anchors minus both 16dp
            // margins.
            scope.width = Dimension.fillToConstraints
            scope.height = Dimension.wrapContent
        }
    }
}
