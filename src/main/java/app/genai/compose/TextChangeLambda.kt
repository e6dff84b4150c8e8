/*
 * Passes every new TextFieldValue unchanged to the wrapped callback.
 */
package app.genai.compose

import androidx.compose.ui.text.input.TextFieldValue

internal class TextChangeLambda(
    private val callback: (TextFieldValue) -> Unit,
) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        callback(it)
    }
}
