/*
 * Draws a circle in the given color behind content, centered and as wide as the area's smaller
 * side.
 */
package activities.list.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class BackgroundDrawBehind(private val color: Color) : Function1<DrawScope, Unit> {
    override fun invoke(drawBehind: DrawScope) {
        drawBehind.drawCircle(color = color)
    }
}
