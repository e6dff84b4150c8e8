/*
 * Renders a plain tooltip with fixed colours instead of theme ones, showing the label through
 * ChipLabelContent.
 */
package app.properties.chips

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@OptIn(ExperimentalMaterial3Api::class)
class TooltipChipContent(
    private val label: String
) {
    /**
     * Declared on TooltipScope, so it can only be called from a tooltip slot that provides that
     * scope.
     */
    @Composable
    fun TooltipScope.drawTooltip() {
        PlainTooltip(
            containerColor = Color(0xFF333333),
            contentColor = Color(0xFFE4E4E4)
        ) {
            ChipLabelContent(label).drawLabel()
        }
    }
}
