/*
 * Places a composable 4 dp after iconRef and centers it vertically on iconRef by linking top and
 * bottom; the constraints are the same as IconTextConstraints.
 */
package activities.list.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class StartTopBottomConstraints(private val iconRef: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(iconRef.end, margin = 4.dp)
        constrainAs.top.linkTo(iconRef.top)
        constrainAs.bottom.linkTo(iconRef.bottom)
    }
}
