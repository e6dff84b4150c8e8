/*
 * Draws the primary button's label text in the theme's button typography via adaptiveTextStyle.
 */
package app.colors

import androidx.compose.runtime.Composable
import theme.flux.FluxComposeTheme
import theme.text.adaptiveTextStyle

// Primary action row label
class RoundedDialogPrimaryLabel(private val text: String) {
    @Composable
    fun drawLabel(scope: androidx.compose.foundation.layout.RowScope) {
        // No color is passed, so the text takes the TextButton's contentColor, which
        // RoundedDialogBody sets to actionColor.
        androidx.compose.material3.Text(
            text = text,
            style = adaptiveTextStyle(FluxComposeTheme.currentTypographies.buttonStyle())
        )
    }
}
