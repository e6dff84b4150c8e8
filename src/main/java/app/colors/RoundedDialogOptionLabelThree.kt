/*
 * Draws one label's text in the current theme's button typography, adjusted by adaptiveTextStyle.
 */
package app.colors

import androidx.compose.runtime.Composable
import theme.flux.FluxComposeTheme
import theme.text.adaptiveTextStyle

// Per-option label three
class RoundedDialogOptionLabelThree(private val text: String) {
    @Composable
    fun drawLabel(scope: androidx.compose.foundation.layout.RowScope) {
        // Without an explicit color, the Text inherits the enclosing content color.
        androidx.compose.material3.Text(
            text = text,
            style = adaptiveTextStyle(FluxComposeTheme.currentTypographies.buttonStyle())
        )
    }
}
