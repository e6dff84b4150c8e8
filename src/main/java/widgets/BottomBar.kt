package widgets

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * A bar at the bottom of a list screen: the content, raised by a shadow when elevated is true.
 */
object BottomBar {
    @Composable
    fun show(elevated: Boolean, content: @Composable () -> Unit) {
        Surface(shadowElevation = if (elevated) 4.dp else 0.dp) { content() }
    }
}
