/*
 * Places a composable 16.dp in from the parent's start and 16.dp below the bottom of textRef, so
 * its vertical position follows that reference; no end, bottom or width is set.
 */
package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class IconTextLeadingConstraints(
    private val textRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyIconTextLeadingConstraints(constrainAs)
    }

    private fun applyIconTextLeadingConstraints(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
        constrainAs.top.linkTo(textRef.bottom, 16.dp)
    }
}
