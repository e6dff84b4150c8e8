/*
 * Renders the given string as Text in the current Flux theme's subtitle color, with the theme's
 * subtitle typography turned into a style by Surface.textStyle.
 */
package app.tickets.parentchild

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import activities.list.compose.Surface
import theme.flux.FluxComposeTheme

internal class DissociateSubtitleText(private val text: String) {
    @Composable
    fun Content() {
        Text(
            text = text,
            color = FluxComposeTheme.currentTheme.subtitleText,
            style = Surface.textStyle(FluxComposeTheme.currentTypographies.subtitle)
        )
    }
}
