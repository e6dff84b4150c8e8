/*
 * Draw-behind block that fills the scope's whole area with one color, since drawRect defaults to
 * the full size.
 */
package articles.composable

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

class DrawBehindColor(private val color: Color) : (DrawScope) -> Unit {
    override fun invoke(drawBehind: DrawScope) {
        drawBehind.drawRect(color)
    }
}
