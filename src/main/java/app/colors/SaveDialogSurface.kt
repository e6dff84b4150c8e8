/*
 * Renders a save dialog as one composable: a title, an editable text field, an animated error
 * line, an optional message and a row of buttons. The field's value lives in a saveable
 * TextFieldValue seeded from initialText. The caller owns busyState and errorState, which are
 * shared with the content composable and with the save coroutine. Pressing save hands the states
 * to launchSaveAction, which runs saveAction in scope. While busyState is true, the cancel button
 * is disabled and a spinner takes the place of the save button.
 */
package app.colors

import android.view.MotionEvent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.department.TextSelectionPrefs
import theme.flux.FluxTextStyles as TextStyles
import theme.flux.FluxComposeTheme
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.imePadding
import androidx.compose.ui.focus.FocusRequester

/**
 * A cancelLabel of null hides the cancel button, and a message that is empty or only whitespace
 * hides the message line.
 */
internal class SaveDialogSurface(
    private val title: String,
    private val initialText: String,
    private val message: String,
    private val busyState: MutableState<Boolean>,
    private val focusRequester: FocusRequester,
    private val scope: CoroutineScope,
    private val saveAction: suspend (String) -> Result<Unit>,
    private val errorState: MutableState<String?>,
    private val onDone: () -> Unit,
    private val hint: String,
    private val cancelLabel: String?,
    private val saveLabel: String,
) {
    /**
     * The opt-in is required because pointerInteropFilter is an experimental Compose UI API.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    fun composeSurface() {
        // The width is capped at 512dp before 32dp of padding goes on each side, so the surface is
        // at most 448dp wide. The filter returns true, consuming the event, only for touches
        // flagged as obscured; every other touch passes on.
        Box(
            modifier = Modifier
                .widthIn(max = 512.dp)
                .padding(horizontal = 32.dp)
                // Swallows touches delivered while another window obscures this one.
                .pointerInteropFilter(onTouchEvent = { event ->
                    (event.flags and MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0
                }),
            contentAlignment = Alignment.Center,
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.extraLarge,
                color = FluxComposeTheme.currentTheme().dialogSurface,
                tonalElevation = 3.dp,
                shadowElevation = 6.dp,
            ) {
                // imePadding comes before the inner padding, so the dialog's content is inset by
                // the soft keyboard's height. spacedBy puts 8dp between children.
                Column(
                    modifier = Modifier.imePadding().padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = title,
                        modifier = Modifier.padding(bottom = 8.dp),
                        color = FluxComposeTheme.currentTheme().titleText,
                        style = TextStyles.resolve(FluxComposeTheme.currentTypographies().dialogTitle),
                    )
                    // Selection handles use the accent colour, and the highlight uses the same
                    // colour at 40% opacity.
                    val selectionColors = TextSelectionColors(
                        handleColor = FluxComposeTheme.currentTheme().accent,
                        backgroundColor = FluxComposeTheme.currentTheme().accent.copy(alpha = 0.4f),
                    )
                    // TextFieldValue.Saver keeps both the text and the cursor across recreation.
                    // initialText is read only when there is no saved value, and a later change to
                    // it does not reset the field.
                    val textState = rememberSaveable(stateSaver = TextFieldValue.Saver) {
                        createTextState(initialText)
                    }
                    val screenReaderMode = TextSelectionPrefs.isTextSelectable(LocalContext.current)
                    val textToolbar = LocalTextToolbar.current
                    // The only key is textToolbar, so a change in screenReaderMode alone does not
                    // rebuild the toolbar.
                    val toolbar = remember(textToolbar) {
                        ConditionalTextToolbar(textToolbar, screenReaderMode, screenReaderMode, true, true)
                    }
                    // The selection colours and the toolbar are overridden only for the text
                    // content, not for the title, message or buttons.
                    CompositionLocalProvider(
                        LocalTextSelectionColors provides selectionColors,
                        LocalTextToolbar provides toolbar,
                    ) {
                        // A new content object is built on each recomposition but gets the same
                        // state objects, so text and errors it writes appear here at once.
                        RoundedSaveDialogContent(busyState, focusRequester, scope, textState, saveAction, errorState, onDone, hint).renderContent()
                    }
                    // The error line animates in when errorState becomes non-null and animates out
                    // when it returns to null.
                    AnimatedVisibility(visible = currentError(errorState) != null) {
                        with(SaveDialogMessage(errorState)) { renderMessage() }
                    }
                    if (!message.isBlank()) {
                        Text(
                            text = message,
                            color = FluxComposeTheme.currentTheme().secondaryText,
                            style = TextStyles.resolve(FluxComposeTheme.currentTypographies().dialogMessage),
                        )
                    }
                    // The buttons are packed at the end of the row with 12dp between them.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        if (cancelLabel != null) {
                            // The disabled state and the check in runUnlessValid both read
                            // busyState, so a click that lands while busy still does nothing.
                            TextButton(
                                onClick = { runUnlessValid(onDone, busyState) },
                                enabled = !isBooleanState(busyState),
                                colors = ButtonDefaults.textButtonColors(
                                    containerColor = Color.Transparent,
                                    contentColor = FluxComposeTheme.currentTheme().buttonText,
                                    disabledContainerColor = Color.Transparent,
                                    disabledContentColor = FluxComposeTheme.currentTheme().disabledText,
                                ),
                            ) {
                                Text(text = cancelLabel)
                            }
                        }
                        // The spinner is 18dp with 11dp of padding on each side, so it fills a
                        // 40dp square where the save button was.
                        if (isBooleanState(busyState)) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .padding(11.dp)
                                    .size(18.dp),
                                color = FluxComposeTheme.currentTheme().accent,
                                strokeWidth = 2.dp,
                                trackColor = FluxComposeTheme.currentTheme().progressTrack,
                                strokeCap = StrokeCap.Round,
                            )
                        } else {
                            // For example, with initialText "Red": "Red" is disabled as unchanged,
                            // "  " is disabled as blank, and "Red2" is enabled unless an error is
                            // shown.
                            val saveEnabled = !currentText(textState).text.isBlank() &&
                                currentError(errorState) == null &&
                                initialText != currentText(textState).text
                            // The states are passed, not their values, so the save reads the text
                            // as it is when the coroutine runs. Each click starts a separate
                            // coroutine.
                            TextButton(
                                onClick = {
                                    launchSaveAction(scope, saveAction, onDone, textState, busyState, errorState)
                                },
                                enabled = saveEnabled,
                                colors = ButtonDefaults.textButtonColors(
                                    containerColor = Color.Transparent,
                                    contentColor = FluxComposeTheme.currentTheme().buttonText,
                                    disabledContainerColor = Color.Transparent,
                                    disabledContentColor = FluxComposeTheme.currentTheme().disabledText,
                                ),
                            ) {
                                Text(text = saveLabel)
                            }
                        }
                    }
                }
            }
        }
    }
}
