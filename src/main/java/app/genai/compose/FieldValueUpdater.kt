/*
 * Wraps a TextFieldValue state as a one-argument function, usable as a value-change callback; each
 * call replaces the stored value with the argument.
 */
package app.genai.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class FieldValueUpdater(private val textFieldState: MutableState<TextFieldValue>) : (TextFieldValue) -> Unit {
    fun updateFieldValue(fieldValue: TextFieldValue) {
        textFieldState.value = fieldValue
    }

    override fun invoke(fieldValue: TextFieldValue) {
        updateFieldValue(fieldValue)
    }
}
