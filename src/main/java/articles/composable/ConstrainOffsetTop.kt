/*
 * Pins the element 23dp from the parent's start, and 7dp plus offset below the parent's top.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class ConstrainOffsetTop(
    private val offset: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // The offset adds to the 7dp base, so an offset of 5dp gives a 12dp top margin.
            top.linkTo(parent.top, 7.dp + offset)

            start.linkTo(parent.start, 23.dp)
        }
    }
}
