/*
 * Constraint block that ties g(), h() and c() to refs.c(), refs.e() and refs.b(), with 16f on g()
 * only. It chooses the anchor for e() from option.selectedValue, then passes j_2.a of t_2.a.a()
 * and 100f to n.
 */
package app.genai.compose

import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.j_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal class HelperConstraints(
    private val refs: f_2,
    private val option: CustomizableOptionModel,
    private val emptyRefs: f_2,
    private val selectedRefs: f_2,
) : (e_2) -> Unit {
    override fun invoke(constrainScope: e_2) {
        with(constrainScope) {
            d0_2.b(g(), refs.c(), i_2.h(16f), 0f, 4, null)
            w_2.a(h(), refs.e(), 0f, 0f, 6, null)
            w_2.a(c(), refs.b(), 0f, 0f, 6, null)
            // A null selectedValue anchors e() to emptyRefs.d() with 16f; any non-null value
            // anchors it to selectedRefs.d() with 24f.
            if (option.selectedValue == null) {
                d0_2.b(e(), emptyRefs.d(), i_2.h(16f), 0f, 4, null)
            } else {
                d0_2.b(e(), selectedRefs.d(), i_2.h(24f), 0f, 4, null)
            }
            n(j_2.a(t_2.a.a(), i_2.h(100f)))
        }
    }
}
