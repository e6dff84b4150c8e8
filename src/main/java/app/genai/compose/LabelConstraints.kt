/*
 * Constraint block that places g() on refs.c(), e() on otherRefs.d() with 8f, and h() and c() on
 * the scope's f().e() and f().b().
 */
package app.genai.compose

import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.j_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal class LabelConstraints(
    private val refs: f_2,
    private val otherRefs: f_2,
) : (e_2) -> Unit {
    override fun invoke(constrainScope: e_2) {
        with(constrainScope) {
            d0_2.b(g(), refs.c(), 0f, 0f, 6, null)
            d0_2.b(e(), otherRefs.d(), i_2.h(8f), 0f, 4, null)
            w_2.a(h(), f().e(), 0f, 0f, 6, null)
            w_2.a(c(), f().b(), 0f, 0f, 6, null)
            // m is never called in this block, so only n receives a value, a j_2.d of t_2.a.a().
            n(j_2.d(t_2.a.a()))
        }
    }
}
