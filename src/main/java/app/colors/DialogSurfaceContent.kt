/*
 * Renders a dialog card in Compose from the constructor values: a title, an optional message, and
 * a right-aligned stack of text buttons. DialogSurfaceLayout reads every colour and text style
 * from AppTheme, so the card follows the current theme. Clicks go back through the callbacks. The
 * positive button passes positiveValue to onPositive. The neutral and negative buttons appear only
 * when their labels are non-null, and they call their no-argument callbacks. Touches that arrive
 * while the window is obscured are swallowed before they reach any button.
 */
package app.colors

import android.view.MotionEvent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.unit.dp
import theme.flux.FluxTextStyles as TextStyles
import theme.AppTheme
import androidx.compose.foundation.layout.imePadding
import androidx.compose.ui.graphics.Color

/**
 * Holds the dialog's labels and callbacks. Only positive is required; neutral and negative are
 * null when their buttons should not appear.
 */
class DialogSurfaceContent(
    private val title: String,
    private val message: String,
    private val onPositive: (Any?) -> Unit,
    private val positiveValue: Any?,
    private val neutral: String?,
    private val onNeutral: () -> Unit,
    private val negative: String?,
    private val onNegative: () -> Unit,
    private val positive: String,
) {

    /**
     * OptIn is needed because pointerInteropFilter is an experimental Compose UI API.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    fun DialogSurfaceLayout() {
        // widthIn comes before padding, so the 512.dp cap includes the 32.dp side margins on each
        // side, leaving at most 448.dp for the surface on wide screens.
        Box(
            modifier = Modifier
                .widthIn(max = 512.dp)
                .padding(horizontal = 32.dp)
                .pointerInteropFilter { event ->
                    // Consume touches that arrive while the window is obscured by another window
                    val flags = event.flags
                    // In Kotlin the infix `and` binds tighter than `!=`, so this masks out the
                    // obscured bit and then compares with zero. Any flags value with that bit set
                    // gives a nonzero result, which makes untrusted true.
                    val untrusted = flags and MotionEvent.FLAG_WINDOW_IS_OBSCURED != 0
                    if (untrusted) {
                        // Returning true marks the event as consumed, so the buttons inside never
                        // receive the tap.
                        true
                    } else {
                        // Returning false lets the event go on to the child composables as usual.
                        false
                    }
                },
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.extraLarge,
                color = AppTheme.colors().dialogBackground,
                tonalElevation = 3.dp,
                shadowElevation = 6.dp,
            ) {
                // imePadding lifts the content above the on-screen keyboard, and the following
                // 20.dp is the inner margin inside the surface.
                Column(
                    modifier = Modifier.imePadding().padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {

                    Text(
                        text = title,
                        color = AppTheme.colors().titleText,
                        style = TextStyles.resolve(AppTheme.typography().title),
                    )

                    // A blank message, including one that is only whitespace, leaves out the body
                    // Text entirely, so no extra 16.dp gap appears under the title.
                    if (message.isNotBlank()) {
                        Text(
                            text = message,
                            color = AppTheme.colors().bodyText,
                            style = TextStyles.resolve(AppTheme.typography().body),
                        )
                    }

                    // The buttons stack vertically against the end edge. The positive button is
                    // always first, so it sits at the top.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.Bottom),
                        horizontalAlignment = Alignment.End,
                    ) {
                        // The click hands positiveValue back to the caller, so one callback can
                        // receive a different value from each dialog.
                        TextButton(
                            onClick = {
                                onPositive(positiveValue)
                            },
                            enabled = true,
                            colors = ButtonDefaults.textButtonColors(
                                contentColor = AppTheme.colors().buttonText,
                                disabledContainerColor = Color.Transparent,
                            ),
                        ) {
                            Text(
                                text = positive,
                                color = AppTheme.colors().buttonText,
                            )
                        }

                        // With a null label there is no neutral button, so onNeutral can never
                        // fire.
                        neutral?.let {
                            TextButton(
                                onClick = onNeutral,
                                enabled = true,
                                colors = ButtonDefaults.textButtonColors(
                                    contentColor = AppTheme.colors().buttonText,
                                    disabledContainerColor = Color.Transparent,
                                ),
                            ) {
                                Text(
                                    text = it,
                                    color = AppTheme.colors().buttonText,
                                )
                            }
                        }

                        // The negative button follows the same rule: a null label drops it and
                        // onNegative.
                        negative?.let {
                            TextButton(
                                onClick = onNegative,
                                enabled = true,
                                colors = ButtonDefaults.textButtonColors(
                                    contentColor = AppTheme.colors().buttonText,
                                    disabledContainerColor = Color.Transparent,
                                ),
                            ) {
                                Text(
                                    text = it,
                                    color = AppTheme.colors().buttonText,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
