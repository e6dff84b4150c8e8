/*
 * Constraint block that links the scope's h(), e() and g() to f().e(), f().c() and f().d()
 * respectively, all with zero floats.
 */
package app.genai.compose

import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.w_2

internal object EndConstraints : (e_2) -> Unit {
    override fun invoke(constrainScope: e_2) {
        with(constrainScope) {
            w_2.a(h(), f().e(), 0f, 0f, 6, null)
            d0_2.b(e(), f().c(), 0f, 0f, 6, null)
            d0_2.b(g(), f().d(), 0f, 0f, 6, null)
        }
    }
}
