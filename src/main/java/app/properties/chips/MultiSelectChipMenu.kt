/*
 * Draws an assist chip whose label is a MultiSelectChipLabel built from nine of the fourteen
 * constructor values. The chip frame itself uses the remaining five: border flag, container and
 * label colours, modifier and shape. All values are fixed at construction, so changing any of them
 * takes a new instance.
 */
package app.properties.chips

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.TooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.TextStyle

import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
class MultiSelectChipMenu(
    private val showBorder: Boolean,
    private val containerColor: Color,
    private val labelColor: Color,
    private val modifier: Modifier,
    private val shape: Shape,
    private val textStyle: TextStyle,
    private val interactionSource: MutableInteractionSource,
    private val labelEnabled: Boolean,
    private val hapticFeedback: HapticFeedback,
    private val clipboardManager: ClipboardManager,
    private val value: String,
    private val coroutineScope: CoroutineScope,
    private val tooltipState: TooltipState,
    private val labelState: MutableState<Boolean>
) {
    /**
     * Must be called from composition; a fresh label object is built each time the label slot
     * recomposes.
     */
    @Composable
    fun drawMenu() {
        // The outline, when shown, uses the container colour
        val border = if (showBorder) AssistChipDefaults.assistChipBorder(enabled = true, borderColor = containerColor) else null
        // Starts from the default assist chip colours and overrides only the container and label
        // colours, so the disabled and icon colours keep their defaults.
        val colors = AssistChipDefaults.assistChipColors().copy(containerColor = containerColor, labelColor = labelColor)
        // onClick does nothing and enabled is always true, so the chip frame reacts to no taps;
        // labelEnabled is passed to the label instead.
        AssistChip(
            onClick = {},
            label = {
                MultiSelectChipLabel(
                    textStyle,
                    interactionSource,
                    labelEnabled,
                    hapticFeedback,
                    clipboardManager,
                    value,
                    coroutineScope,
                    tooltipState,
                    labelState
                ).drawLabel()
            },
            modifier = modifier,
            enabled = true,
            shape = shape,
            colors = colors,
            border = border
        )
    }
}
