package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal class ConstrainSpacedPair(private val refs: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        d0_2.b(this.g(), refs.c(), i_2.h(6F), 0F, 4, null)
        // Unlike ConstrainAnchorsA these carry 3F; across this code a nonzero third argument pairs
        // with 4, and zeros pair with 6.
        w_2.a(this.h(), refs.e(), i_2.h(3F), 0F, 4, null)
        w_2.a(this.c(), refs.b(), i_2.h(3F), 0F, 4, null)
    }
}
