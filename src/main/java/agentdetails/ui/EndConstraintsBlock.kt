/*
 * Places the item just below refs by linking its top to refs' bottom, and centres it horizontally
 * in the parent.
 */
package agentdetails.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class EndConstraintsBlock(private val refs: ConstrainedLayoutReference) {
    fun applyEndConstraints(scope: ConstrainScope) {
        scope.top.linkTo(refs.bottom)
        scope.centerHorizontallyTo(scope.parent)
    }
}
