/*
 * Singleton constraint block that pins the element 16dp inside the parent's end, top and bottom,
 * and leaves its start unlinked.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import androidx.compose.ui.unit.dp

object DefaultPaddedConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {

            val padding = 16.dp

            // Mask 4: the gone margin keeps its default.
            end.linkTo(parent.end, padding)

            top.linkTo(parent.top, padding)

            bottom.linkTo(parent.bottom, padding)
        }
    }
}
