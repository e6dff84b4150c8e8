/*
 * Semantics block that publishes the constraint measurer as the node's designInfoProvider, so
 * anything reading this node's semantics can get layout design information from that measurer.
 */
package agentdetails.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

internal class ApplyConstraintsLambda(
    private val constraintMeasure: Measurer
) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(p1: SemanticsPropertyReceiver) {
        applyConstraints(p1)
    }

    private fun applyConstraints(it: SemanticsPropertyReceiver) {
        it.designInfoProvider = constraintMeasure
    }
}
