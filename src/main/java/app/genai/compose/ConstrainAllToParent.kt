/*
 * Makes a composable span the parent from top to bottom, while its start and end edges follow
 * those of backAnchor.
 */
package app.genai.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainAllToParent(private val backAnchor: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) {
        c.top.linkTo(c.parent.top)
        c.end.linkTo(backAnchor.end)
        c.start.linkTo(backAnchor.start)
        c.bottom.linkTo(c.parent.bottom)
    }
}
