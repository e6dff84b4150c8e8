/*
 * Stacks the item under refs by linking its top to refs' bottom. Its horizontal position comes
 * from centring in the parent.
 */
package agentdetails.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TopConstraintsBlock(private val refs: ConstrainedLayoutReference) {
    fun applyTopConstraints(scope: ConstrainScope) {
        scope.top.linkTo(refs.bottom)
        scope.centerHorizontallyTo(scope.parent)
    }
}
