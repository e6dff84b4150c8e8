package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal class ConstrainToggleIcon(
    private val checked: Boolean,
    private val refs: ConstrainedLayoutReference,
    private val altRefs: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        if (checked) {
            // Only reached when checked, so the offset passed is always i_2.h(24F).
            d0_2.b(this.g(), refs.c(), i_2.h(if (checked) 24F else 0F), 0F, 4, null)
        } else {
            // When unchecked, the first call targets this.f() instead of refs, with no offset.
            d0_2.b(this.g(), this.f().d(), 0F, 0F, 6, null)
        }

        w_2.a(this.h(), this.f().e(), 0F, 0F, 6, null)
        w_2.a(this.c(), altRefs.b(), 0F, 0F, 6, null)
    }
}
