/*
 * Constraint block that places a status label 6.dp after refs at the parent's top, choosing its
 * width from the visible flag and whether label is null.
 */
package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.unit.dp

internal class ConstrainStatusLabel(
    private val refs: ConstrainedLayoutReference,
    private val visible: Boolean,
    private val label: String?,
    private val labelRefs: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        start.linkTo(refs.end, 6.dp)
        top.linkTo(parent.top)

        // Both conditions must hold for wrap-content width, so visible = true with a null label
        // still takes the else branch.
        if (visible && label != null) {
            width = Dimension.preferredWrapContent
        } else {
            // A hidden or null label gets the end link and 16.dp margin instead.
            end.linkTo(labelRefs.start, 16.dp)
            width = Dimension.fillToConstraints
        }
    }
}
