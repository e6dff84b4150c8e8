/*
 * Constraint block that ties g() to f().d() with 16f, and h() and c() to f().e() and f().b() with
 * 18f each. It then passes the same 20f t_2.a.e value to both m and n.
 */
package app.genai.compose

import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import g3.i_2

internal object IconConstraints : (e_2) -> Unit {
    override fun invoke(constrainScope: e_2) {
        with(constrainScope) {
            d0_2.b(g(), f().d(), i_2.h(16f), 0f, 4, null)
            w_2.a(h(), f().e(), i_2.h(18f), 0f, 4, null)
            w_2.a(c(), f().b(), i_2.h(18f), 0f, 4, null)
            m(t_2.a.e(i_2.h(20f)))
            n(t_2.a.e(i_2.h(20f)))
        }
    }
}
