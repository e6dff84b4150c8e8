/*
 * Small helpers that read and write the Compose states behind the save dialog, and that start its
 * save in a coroutine.
 */
package app.colors

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun currentText(state: MutableState<TextFieldValue>): TextFieldValue = state.value

internal fun isBooleanState(state: MutableState<Boolean>): Boolean = state.value

internal fun currentError(state: MutableState<String?>): String? = state.value

internal fun updateText(state: MutableState<TextFieldValue>, value: TextFieldValue) {
    state.value = value
}

/**
 * The cursor starts after the last character, so "abc" gives a collapsed selection at 3.
 */
internal fun createTextState(text: String): MutableState<TextFieldValue> =
    mutableStateOf(TextFieldValue(text = text, selection = TextRange(text.length)))
/**
 * Calls onDone only while busyState is false, so cancelling has no effect during a save.
 */
internal fun runUnlessValid(onDone: () -> Unit, busyState: MutableState<Boolean>) {
    if (!isBooleanState(busyState)) onDone()
}
internal fun launchSaveAction(
    scope: CoroutineScope,
    saveAction: suspend (String) -> Result<Unit>,
    onDone: () -> Unit,
    textState: MutableState<TextFieldValue>,
    busyState: MutableState<Boolean>,
    errorState: MutableState<String?>,
) {
    // The save runs as a child of scope, so its lifetime is tied to that scope.
    scope.launch {
        SaveDialogSuspendAction(saveAction, onDone, textState, busyState, errorState).submit()
    }
}
