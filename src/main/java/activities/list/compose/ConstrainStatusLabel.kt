package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal class ConstrainStatusLabel(
    private val refs: ConstrainedLayoutReference,
    private val visible: Boolean,
    private val label: String?,
    private val labelRefs: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        d0_2.b(this.g(), refs.c(), i_2.h(6F), 0F, 4, null)
        w_2.a(this.h(), this.f().e(), 0F, 0F, 6, null)

        // Both conditions are needed; a non-null but empty label still takes this branch.
        if (visible && label != null) {
            this.n(t_2.a.c())
        } else {
            // A hidden or null label gets the e() link and 16F offset instead.
            d0_2.b(this.e(), labelRefs.d(), i_2.h(16F), 0F, 4, null)
            this.n(t_2.a.a())
        }
    }
}
