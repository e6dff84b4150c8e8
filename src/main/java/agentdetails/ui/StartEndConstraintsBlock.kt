/*
 * Centres the item vertically against refs by linking its top and bottom to refs' edges, and
 * centres it horizontally against the parent.
 */
package agentdetails.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class StartEndConstraintsBlock(private val refs: ConstrainedLayoutReference) {
    fun applyStartEndConstraints(scope: ConstrainScope) {
        scope.top.linkTo(refs.top)
        scope.bottom.linkTo(refs.bottom)
        scope.centerHorizontallyTo(scope.parent)
    }
}
