/*
 * Centres the item horizontally in the parent and pins its top to the parent's top edge.
 */
package agentdetails.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentConstraintsBlock {
    fun applyParentConstraints(scope: ConstrainScope) {
        scope.centerHorizontallyTo(scope.parent)
        val parentRef = scope.parent
        scope.top.linkTo(parentRef.top)
    }
}
