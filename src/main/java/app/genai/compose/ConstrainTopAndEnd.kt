/*
 * Pins a composable to the parent's top-end corner, with a 4 dp margin on the top and end.
 */
package app.genai.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

class ConstrainTopAndEnd : (ConstrainScope) -> Unit {

    override fun invoke(c: ConstrainScope) {
        val padding = 4.dp
        c.top.linkTo(c.parent.top, margin = padding)
        c.end.linkTo(c.parent.end, margin = padding)
    }
}
