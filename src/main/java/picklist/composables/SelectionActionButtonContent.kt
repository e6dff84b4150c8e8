/*
 * Draws an outlined action button inside a row, with the shared clear-all content as its label.
 * Clicks go straight to the supplied callback.
 */
package picklist.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.flux.FluxComposeTheme
import androidx.compose.ui.graphics.Color

internal class SelectionActionButtonContent(
    private val button: RowScope,
    private val onClick: () -> Unit
) {

    @Composable
    fun drawContent() {
        val shape = RoundedCornerShape(6.dp)
        val border = BorderStroke(1.dp, FluxComposeTheme.currentTheme.outlineColor())
        OutlinedButton(
            onClick = onClick,
            modifier = with(button) { Modifier.weight(1f) },
            shape = shape,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = FluxComposeTheme.currentTheme.accentColor()
            ),
            border = border,
            interactionSource = remember { MutableInteractionSource() },
            content = SelectionButtonSingletons.getClearAllButtonContent()
        )
    }
}
