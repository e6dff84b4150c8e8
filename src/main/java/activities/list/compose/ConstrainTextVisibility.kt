package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import com.zoho.support.util.isNullOrEmpty
import g3.i_2

internal class ConstrainTextVisibility(
    private val refs: ConstrainedLayoutReference,
    private val text: String?,
    private val labelRefs: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // These two calls apply whatever the text holds.
        d0_2.b(this.g(), refs.d(), 0F, 0F, 6, null)
        w_2.a(this.h(), refs.b(), i_2.h(4F), 0F, 4, null)

        // Null and empty text both take this branch; non-empty text leaves e() and n() untouched.
        if (text.isNullOrEmpty()) {
            d0_2.b(this.e(), labelRefs.d(), i_2.h(16F), 0F, 4, null)
            this.n(t_2.a.a())
        }
    }
}
