package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal class ConstrainEndAligned(
    private val refs: ConstrainedLayoutReference,
    private val otherRefs: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // Matches ConstrainAnchorsB except for this 6F offset, where B uses 4F, and t_2.a.c()
        // below instead of d().
        ConstrainScope.l(this, refs.c(), otherRefs.d(), i_2.h(6F), i_2.h(16F), 0F, 0F, 0F, 48, null)
        w_2.a(this.h(), refs.e(), 0F, 0F, 6, null)
        w_2.a(this.c(), refs.b(), 0F, 0F, 6, null)
        this.n(t_2.a.c())
    }
}
