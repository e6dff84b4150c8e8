/*
 * Semantics block that, when applied, stores the given measurer in the receiver's
 * designInfoProvider property; the file-level suppressions are what allow access to that
 * library-internal property.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.filters.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

internal class BindConstraintSetLambda(
    private val measurer: Measurer
) : (SemanticsPropertyReceiver) -> Unit {

    /**
     * Exposes the measurer as the layout's design info provider.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.designInfoProvider = measurer
    }
}
