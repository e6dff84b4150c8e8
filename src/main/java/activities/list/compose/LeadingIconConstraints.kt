/*
 * Places a composable at the parent's start edge, 4 dp below iconRef. Only start and top are
 * linked, so it keeps its own size and is not centered.
 */
package activities.list.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class LeadingIconConstraints(private val iconRef: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(iconRef.bottom, margin = 4.dp)
    }
}
