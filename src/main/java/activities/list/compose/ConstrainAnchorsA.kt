/*
 * Constraint block that places an item beside refs.
 */
package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

internal class ConstrainAnchorsA(private val refs: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // The 6.dp gap starts at refs' end edge. Linking both top and bottom to refs centres the
        // item vertically on refs.
        start.linkTo(refs.end, 6.dp)
        top.linkTo(refs.top)
        bottom.linkTo(refs.bottom)
    }
}
