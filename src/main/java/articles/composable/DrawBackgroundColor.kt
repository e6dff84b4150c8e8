/*
 * Draw callback that fills a circle in the given color, using the draw scope's default center and
 * radius. The bits of the Long are taken as Compose's packed ULong color value.
 */
package articles.composable

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

class DrawBackgroundColor(
    private val color: Long
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // Everything after the color keeps its default.
            drawCircle(color = Color(color.toULong()))
        }
    }
}
