/*
 * Fills the whole draw area with the held color, because drawRect uses default offset and size.
 */
package activities.list.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class DrawBehindColor(private val color: Color) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) = with(drawScope) {
        drawRect(color)
    }
}
