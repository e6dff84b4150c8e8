package app.genai.compose

import androidx.compose.ui.text.input.TextFieldValue

/**
 * Replaces the current value with a new default-constructed TextFieldValue (empty text).
 */
internal class ClearTextAction(
    private val onValueChange: (TextFieldValue) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onValueChange(TextFieldValue())
    }
}
