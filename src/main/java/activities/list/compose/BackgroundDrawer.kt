package activities.list.compose

import androidx.compose.ui.graphics.Color
import z1.f_2

/**
 * Every call passes the same color fixed at construction.
 */
class BackgroundDrawer(private val color: Color) {
    fun drawBackground(scope: f_2) {
        scope.T0(color)
    }
}
