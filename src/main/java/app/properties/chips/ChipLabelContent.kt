/*
 * Renders a fixed label string as Compose text styled with the theme's tooltip typography.
 */
package app.properties.chips

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import theme.flux.appTypography
import app.theme.textStyleOf

class ChipLabelContent(
    private val label: String
) {
    @Composable
    fun drawLabel() {
        Text(text = label, style = textStyleOf(appTypography().tooltip))
    }
}
