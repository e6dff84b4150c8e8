package activities.list.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope as f_2

/**
 * Every call passes the same color fixed at construction.
 */
class BackgroundDrawer(private val color: Color) {
    fun drawBackground(scope: f_2) {
        scope.drawRect(color)
    }
}
