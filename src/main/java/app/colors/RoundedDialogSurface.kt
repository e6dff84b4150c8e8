/*
 * Places the dialog body inside a width-capped, rounded Material3 Surface and filters the touches
 * that reach it. All constructor values are forwarded unchanged to RoundedDialogBody, which draws
 * inside the Surface. The shape comes from MaterialTheme and the color from FluxComposeTheme.
 */
package app.colors

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.unit.dp
import theme.flux.FluxComposeTheme

// Surface wrapper
class RoundedDialogSurface(
    private val title: String,
    private val message: String,
    private val primaryText: String?,
    private val onPrimary: () -> Unit,
    private val onSecondary: (Any) -> Unit,
    private val secondaryArg: Any,
    private val secondaryText: String
) {
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    fun drawSurface() {
        // The width cap is applied before the horizontal padding, so the 32dp on each side falls
        // inside the 512dp limit and the Surface gets at most 512 − 64 = 448dp. When the filter
        // returns true, the event is consumed. When it returns false, the event passes on to the
        // content.
        androidx.compose.foundation.layout.Box(
            modifier = Modifier
                .widthIn(max = 512.dp)
                .padding(horizontal = 32.dp)
                .pointerInteropFilter { motionEvent -> isMotionFlagSet(motionEvent) }
        ) {
            androidx.compose.material3.Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = androidx.compose.material3.MaterialTheme.shapes.extraLarge,
                color = FluxComposeTheme.currentTheme.surfaceColor(),
                tonalElevation = 3.dp,
                shadowElevation = 6.dp
            ) {
                // Content column
                RoundedDialogBody(
                    title = title,
                    message = message,
                    primaryText = primaryText,
                    onPrimary = onPrimary,
                    onSecondary = onSecondary,
                    secondaryArg = secondaryArg,
                    secondaryText = secondaryText
                ).drawContent()
            }
        }
    }

    // Consumes touches delivered while the window is obscured (flag bit 1)
    private fun isMotionFlagSet(event: android.view.MotionEvent): Boolean {
        // Tests only the lowest bit: flags 3 gives 3 and 1 = 1, so the event is consumed, while
        // flags 2 gives 0, so it passes through.
        return (event.flags and 1) != 0
    }
}
