package agentdetails.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Two links to the refs sibling, plus horizontal centering on the parent.
 */
internal class StartEndConstraintsBlock(private val refs: ConstrainedLayoutReference) {
    fun applyStartEndConstraints(scope: ConstrainScope) {
        scope.h().linkTo(refs.e())
        scope.c().linkTo(refs.b())
        scope.centerHorizontallyTo(scope.parent)
    }
}
