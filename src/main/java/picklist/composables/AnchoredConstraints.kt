/*
 * Places a composable just after an anchor reference and keeps it vertically centered in the
 * parent.
 */
package picklist.composables

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AnchoredConstraints(private val anchor: ConstrainedLayoutReference) {
    fun applyConstraints(constrainAs: ConstrainScope) {
        // Horizontal position comes only from the anchor's end; no end link is set.
        constrainAs.start.linkTo(anchor.end)
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
