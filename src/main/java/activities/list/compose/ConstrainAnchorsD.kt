package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

/**
 * Same as ConstrainAnchorsA and ConstrainAnchorsC; the only offset is 6F on the first call.
 */
internal class ConstrainAnchorsD(private val refs: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        d0_2.b(this.g(), refs.c(), i_2.h(6F), 0F, 4, null)
        w_2.a(this.h(), refs.e(), 0F, 0F, 6, null)
        w_2.a(this.c(), refs.b(), 0F, 0F, 6, null)
    }
}
