/*
 * Aligns the item vertically between refs' top and bottom edges and centres it horizontally in the
 * parent, ignoring refs' horizontal position.
 */
package agentdetails.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class CenterConstraintsBlock(private val refs: ConstrainedLayoutReference) {
    fun applyCenterConstraints(scope: ConstrainScope) {
        scope.top.linkTo(refs.top)
        scope.bottom.linkTo(refs.bottom)
        scope.centerHorizontallyTo(scope.parent)
    }
}
