package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import com.zoho.support.util.isEmptyText
import g3.i_2

internal class ConstrainConditionalLabel(
    private val text: String?,
    private val refs: ConstrainedLayoutReference,
    private val altRefs: ConstrainedLayoutReference,
    private val labelRefs: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // Empty text anchors to refs, as ConstrainTextVisibility does; otherwise to altRefs with
        // ConstrainAnchorsA's three calls.
        if (text.isEmptyText()) {
            d0_2.b(this.g(), refs.d(), 0F, 0F, 6, null)
            w_2.a(this.h(), refs.b(), i_2.h(4F), 0F, 4, null)
        } else {
            d0_2.b(this.g(), altRefs.c(), i_2.h(6F), 0F, 4, null)
            w_2.a(this.h(), altRefs.e(), 0F, 0F, 6, null)
            w_2.a(this.c(), altRefs.b(), 0F, 0F, 6, null)
        }

        // Runs after either branch, so e() and n() are always set.
        d0_2.b(this.e(), labelRefs.d(), i_2.h(16F), 0F, 4, null)
        this.n(t_2.a.a())
    }
}
