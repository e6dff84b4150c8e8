/*
 * Shows the current save error from errorState as a Text in the theme's error color and message
 * typography, inside an animated visibility scope.
 */
package app.colors

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import theme.flux.FluxComposeTheme
import activities.list.compose.Surface

/**
 * Save error message.
 */
internal class SaveDialogMessage(
    private val errorState: MutableState<String?>
) {
    /** Render message. */
    @Composable
    fun AnimatedVisibilityScope.renderMessage() {
        // A null error renders as an empty string rather than failing.
        val message = errorState.value.orEmpty()
        val baseTextStyle = Surface.applyTextStyle(FluxComposeTheme.currentTypographies().messageStyle())
        Text(message, color = FluxComposeTheme.currentTheme().errorText(), style = baseTextStyle)
    }
}
