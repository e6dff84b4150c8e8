package articles.composable

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope as f_2

class DrawBehindColor(private val color: Color) : (f_2) -> Unit {
    override fun invoke(drawBehind: f_2) {
        // Only color comes from the instance; every other argument is fixed.
        drawBehind.drawRect(color)
    }
}
