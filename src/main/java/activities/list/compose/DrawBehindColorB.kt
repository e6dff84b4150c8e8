package activities.list.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope as f_2

internal class DrawBehindColorB(private val color: Color) : Function1<f_2, Unit> {
    override fun invoke(drawScope: f_2) = with(drawScope) {
        // Identical to DrawBehindColor and DrawBehindColorAlt apart from the class name.
        drawRect(color)
    }
}
