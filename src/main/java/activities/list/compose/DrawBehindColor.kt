package activities.list.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope as f_2

internal class DrawBehindColor(private val color: Color) : Function1<f_2, Unit> {
    override fun invoke(drawScope: f_2) = with(drawScope) {
        // Only color varies; every other argument stays fixed on each call.
        drawRect(color)
    }
}
