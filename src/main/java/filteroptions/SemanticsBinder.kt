/*
 * A semantics-block function object that passes each receiver, together with the held state, to
 * c0_2.a.
 */
package filteroptions

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.c0_2
import androidx.constraintlayout.compose.y_2

class SemanticsBinder(private val state: y_2) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        bindSemantics(semantics)
    }

    private fun bindSemantics(semantics: SemanticsPropertyReceiver) {
        c0_2.a(semantics, state)
    }
}
