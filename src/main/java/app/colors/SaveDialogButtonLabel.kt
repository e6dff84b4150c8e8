/*
 * Draws the given label as row content in a Text whose style is the current theme label typography
 * adjusted by Surface.applyTextStyle; the label never changes after construction.
 */
package app.colors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import theme.flux.FluxComposeTheme
import activities.list.compose.Surface

/**
 * Text button label.
 */
internal class SaveDialogButtonLabel(
    private val label: String
) {
    /** Render label. */
    @Composable
    fun RowScope.renderLabel() {
        val baseTextStyle = Surface.applyTextStyle(FluxComposeTheme.currentTypographies().labelStyle())
        Text(text = label, style = baseTextStyle)
    }
}
