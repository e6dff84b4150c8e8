/*
 * Renders the single-line text field of the save dialog and starts the save when the keyboard Done
 * action fires. It shares state with the rest of the dialog through the injected MutableState
 * holders: the field reads and writes textState, is disabled while busyState is set, and shows
 * error styling while errorState holds a message. Editing clears that message, and Done launches a
 * SaveDialogSuspendAction in the given scope unless busyState already reports work in progress.
 * The modifier must attach focusRequester before the launched effect asks for focus.
 */
package app.colors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.flux.FluxComposeTheme

/**
 * Text field body of the rounded save dialog.
 */
internal class RoundedSaveDialogContent(
    private val busyState: MutableState<Boolean>,
    private val focusRequester: FocusRequester,
    private val scope: CoroutineScope,
    private val textState: MutableState<TextFieldValue>,
    private val onSave: suspend (String) -> Result<Unit>,
    private val errorState: MutableState<String?>,
    private val onDone: () -> Unit,
    private val title: String
) {
    /** Render content. */
    @Composable
    fun renderContent() {
        // Keyed on Unit, so it runs once when the content enters composition, after the modifier
        // below has attached focusRequester; focus is skipped while busy, when the field is
        // disabled.
        LaunchedEffect(Unit) {
            if (!isBooleanState(busyState)) {
                focusRequester.requestFocus()
            }
        }
        val loading = isBooleanState(busyState)
        val values = currentText(textState)
        val inputModifier = Modifier.fillMaxWidth()
            .focusRequester(focusRequester)
            .background(
                FluxComposeTheme.currentTheme().inputBackground(),
                RoundedCornerShape(8.dp)
            )
        // Every container and indicator color is transparent so the rounded inputBackground drawn
        // by the modifier shows through with no underline, and text and placeholder colors stay
        // the same in all states, so a field disabled during a save keeps its normal look.
        val fieldColors = TextFieldDefaults.colors(
            focusedTextColor = FluxComposeTheme.currentTheme().primaryText(),
            unfocusedTextColor = FluxComposeTheme.currentTheme().primaryText(),
            disabledTextColor = FluxComposeTheme.currentTheme().primaryText(),
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            errorContainerColor = Color.Transparent,
            cursorColor = FluxComposeTheme.currentTheme().accent(),
            errorCursorColor = FluxComposeTheme.currentTheme().accent(),
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            errorIndicatorColor = Color.Transparent,
            focusedPlaceholderColor = FluxComposeTheme.currentTheme().hintText(),
            unfocusedPlaceholderColor = FluxComposeTheme.currentTheme().hintText(),
            disabledPlaceholderColor = FluxComposeTheme.currentTheme().hintText(),
            errorPlaceholderColor = FluxComposeTheme.currentTheme().hintText()
        )
        // The field uses only whether a message exists, to set isError.
        val errorMessage = errorState.value
        val keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done)
        // Done is the keyboard's submit path for this single-line field.
        val keyboardActions = KeyboardActions(onDone = {
            handleKeyboardAction(scope, busyState, onSave, onDone, textState, errorState, this)
        })
        val onValueChange: (TextFieldValue) -> Unit = { it ->
            onTextChanged(textState, errorState, it)
        }
        TextField(
            value = values,
            onValueChange = onValueChange,
            modifier = inputModifier,
            enabled = !loading,
            placeholder = { Text(title) },
            isError = (errorMessage != null),
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            colors = fieldColors
        )
    }

    /**
     * Handles text field changes and clears a shown error.
     */
    private fun onTextChanged(textState: MutableState<TextFieldValue>, errorState: MutableState<String?>, it: TextFieldValue) {
        updateText(textState, it)
        // The check avoids writing errorState when no error is shown, so an edit resets it only
        // once after a failed save.
        if (errorState.value != null) {
            errorState.value = null
        }
    }

    /**
     * Handle keyboard action: starts the save unless one is already running.
     */
    private fun handleKeyboardAction(scope: CoroutineScope, busyState: MutableState<Boolean>, onSave: suspend (String) -> Result<Unit>, onDone: () -> Unit, textState: MutableState<TextFieldValue>, errorState: MutableState<String?>, it: KeyboardActionScope) {
        // A Done press while busyState is set is ignored, so repeated presses during a save do not
        // launch a second save.
        if (!isBooleanState(busyState)) {
            scope.launch {
                SaveDialogSuspendAction(onSave, onDone, textState, busyState, errorState).submit()
            }
        }
    }
}
