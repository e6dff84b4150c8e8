/*
 * Places a composable 4 dp below textRef, starting at the parent's start edge and ending 16 dp
 * before iconRef.
 */
package activities.list.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class TitleRowConstraints(private val iconRef: ConstrainedLayoutReference, private val textRef: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(iconRef.start, margin = 16.dp)
        constrainAs.top.linkTo(textRef.bottom, margin = 4.dp)
        // fillToConstraints sets the width to exactly the span between the start and end links
        // instead of wrapping the content.
        constrainAs.width = Dimension.fillToConstraints
    }
}
