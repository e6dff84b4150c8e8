/*
 * Constraint block that places an item 6.dp after refs' end, vertically tied to refs' edges.
 */
package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

internal class ConstrainSpacedPair(private val refs: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        start.linkTo(refs.end, 6.dp)
        // Equal 3.dp margins top and bottom narrow the vertical span evenly, keeping the item
        // centred on refs.
        top.linkTo(refs.top, 3.dp)
        bottom.linkTo(refs.bottom, 3.dp)
    }
}
