/*
 * Singleton constraint block that insets the element 25.5dp from the parent's start and stretches
 * its height across the parent.
 */
package articles.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import androidx.compose.ui.unit.dp

object ConstrainTopInset : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start, 25.5.dp)

            // Mask 6: margin and gone margin keep their defaults.
            top.linkTo(parent.top)

            bottom.linkTo(parent.bottom)

            // Both vertical links go to the parent's edges, so the filled height equals the
            // parent's height.
            scope.height = Dimension.fillToConstraints
        }
    }
}
