package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.unit.dp

internal class ConstrainEndAligned(
    private val refs: ConstrainedLayoutReference,
    private val otherRefs: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // Matches ConstrainAnchorsB except for this 6F offset, where B uses 4F, and t_2.a.c()
        // below instead of d().
        linkTo(refs.end, otherRefs.start, startMargin = 6.dp, endMargin = 16.dp, bias = 0F)
        top.linkTo(refs.top)
        bottom.linkTo(refs.bottom)
        width = Dimension.preferredWrapContent
    }
}
