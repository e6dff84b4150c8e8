/*
 * Ignores its scope and always passes the TextFieldValue captured at construction, never a newer
 * field value.
 */
package app.genai.compose

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.text.input.TextFieldValue

internal class KeyboardActionLambda(
    private val callback: (TextFieldValue) -> Unit,
    private val record: TextFieldValue,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(receiver: KeyboardActionScope) {
        callback(record)
    }
}
