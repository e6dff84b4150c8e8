/*
 * Fills the whole DrawScope area with the stored color using drawRect's defaults.
 */
package activities.list.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

class BackgroundDrawer(private val color: Color) {
    fun drawBackground(scope: DrawScope) {
        scope.drawRect(color)
    }
}
