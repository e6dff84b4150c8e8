/*
 * Constraint block that ties e() to f().c(), h() to f().e() and c() to f().b(), each with 16f. It
 * then gives m and n the same 24f t_2.a.e value.
 */
package app.genai.compose

import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal object TrailingConstraints : (e_2) -> Unit {
    override fun invoke(constrainScope: e_2) {
        with(constrainScope) {
            d0_2.b(e(), f().c(), i_2.h(16f), 0f, 4, null)
            w_2.a(h(), f().e(), i_2.h(16f), 0f, 4, null)
            w_2.a(c(), f().b(), i_2.h(16f), 0f, 4, null)
            m(t_2.a.e(i_2.h(24f)))
            n(t_2.a.e(i_2.h(24f)))
        }
    }
}
