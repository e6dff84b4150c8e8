/*
 * Runs one save of the dialog's current text, handing onSave and onDone to runSubmitWithLoading
 * together with setters for the busy flag and the error message.
 */
package app.colors

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Suspend save action of the dialog.
 */
internal class SaveDialogSuspendAction(
    private val onSave: suspend (String) -> Result<Unit>,
    private val onDone: () -> Unit,
    private val textState: MutableState<TextFieldValue>,
    private val flagState: MutableState<Boolean>,
    private val errorState: MutableState<String?>
) {
    /** Execute suspend save operation. */
    suspend fun submit() {
        // The text is read once when submit is called, so edits made during the save are not sent.
        val text = currentText(textState).text
        runSubmitWithLoading(text, onSave, { updateFlag(flagState, it) }, { updateText(errorState, it) }, onDone)
    }

    /**
     * Update flag.
     */
    private fun updateFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /**
     * Update text.
     */
    private fun updateText(state: MutableState<String?>, value: String?) {
        state.value = value
    }
}
