/*
 * Anchors an element's start and top edges to its parent's, placing it top-start.
 */
package filteroptions

import androidx.constraintlayout.compose.ConstrainScope

object ConstraintApplier {
    fun applyConstraints(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.top.linkTo(scope.parent.top)
    }
}
