package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.unit.dp

internal class ConstrainAnchorsB(
    private val refs: ConstrainedLayoutReference,
    private val otherRefs: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // Differs from ConstrainEndAligned only in this 4.dp margin and in Dimension.wrapContent
        // below, where that class uses preferredWrapContent.
        linkTo(refs.end, otherRefs.start, startMargin = 4.dp, endMargin = 16.dp, bias = 0F)
        top.linkTo(refs.top)
        bottom.linkTo(refs.bottom)
        width = Dimension.wrapContent
    }
}
