package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

internal class ConstrainToggleIcon(
    private val checked: Boolean,
    private val refs: ConstrainedLayoutReference,
    private val altRefs: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        if (checked) {
            // Only reached when checked, so the offset passed is always 24.dp.
            start.linkTo(refs.end, if (checked) 24.dp else 0.dp)
        } else {
            // When unchecked, start links to the parent's start instead of refs, with no margin.
            start.linkTo(parent.start)
        }

        top.linkTo(parent.top)
        bottom.linkTo(altRefs.bottom)
    }
}
