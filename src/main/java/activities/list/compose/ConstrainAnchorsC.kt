/*
 * Constraint block with the same links as ConstrainAnchorsA.
 */
package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

internal class ConstrainAnchorsC(private val refs: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // The item starts 6.dp after refs' end. Its top and bottom are tied to refs' edges, so a
        // shorter item is centred on refs.
        start.linkTo(refs.end, 6.dp)
        top.linkTo(refs.top)
        bottom.linkTo(refs.bottom)
    }
}
