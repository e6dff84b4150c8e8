/*
 * Serves as a semantics block: each invocation forwards the receiver together with the held
 * measurer to c0_2.a and does nothing else.
 */
package articles.composable

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.c0_2
import androidx.constraintlayout.compose.y_2

class ConstraintSetApplier(private val measurer: y_2) : (SemanticsPropertyReceiver) -> Unit
{
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        applyConstraints(receiver)
    }

    fun applyConstraints(receiver: SemanticsPropertyReceiver) {c0_2.a(receiver, measurer)}
}
