package activities.list.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope as f_2

internal class DrawBehindColorAlt(private val color: Color) : Function1<f_2, Unit> {
    override fun invoke(drawScope: f_2) = with(drawScope) {
        // Same call as DrawBehindColor; only the captured color differs between them.
        drawRect(color)
    }
}
