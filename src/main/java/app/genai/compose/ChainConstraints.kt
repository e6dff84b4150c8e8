/*
 * Supplies a constraint block for an e_2 scope: one e_2.k call ties refs.b() to either
 * otherRefs.e() or the scope's own f().b(), chosen by useOther. Then t_2.a.b() goes to n on every
 * call, and t_2.a.a() goes to m only when atEnd is true.
 */
package app.genai.compose

import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.t_2

internal class ChainConstraints(
    private val refs: f_2,
    private val useOther: Boolean,
    private val otherRefs: f_2,
    private val atEnd: Boolean,
) : (e_2) -> Unit {
    override fun invoke(constrainScope: e_2) {
        with(constrainScope) {
            e_2.k(
                constrainScope,
                refs.b(),
                if (useOther) otherRefs.e() else f().b(),
                0f,
                0f,
                0f,
                0f,
                0f,
                60,
                null,
            )
            if (atEnd) {
                m(t_2.a.a())
            }
            n(t_2.a.b())
        }
    }
}
