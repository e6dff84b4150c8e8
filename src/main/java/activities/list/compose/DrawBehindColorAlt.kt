/*
 * Same as DrawBehindColor: drawRect(color) with default bounds paints the full drawing area.
 */
package activities.list.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class DrawBehindColorAlt(private val color: Color) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) = with(drawScope) {
        drawRect(color)
    }
}
