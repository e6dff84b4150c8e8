/*
 * Dismisses a bottom sheet. When nothing is loading it just calls onDismiss. Otherwise it launches
 * a coroutine in scope that turns loading off, clears the text field, and then hides the sheet
 * through the visibility callback.
 */
package app.genai.compose

import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class BottomSheetContentDismiss(
    private val scope: CoroutineScope,
    private val onDismiss: () -> Unit,
    private val updateMutableSheetVisible: (Boolean) -> Unit,
    private val isLoading: () -> Boolean,
    private val updateLoading: (Boolean) -> Unit,
    private val updateTextFieldValue: (TextFieldValue) -> Unit,
    private val getTextFieldValue: () -> TextFieldValue
) : () -> Unit {
    override fun invoke() {
        when (isLoading()) {
            true -> {
                scope.launch {
                    updateLoading(false)
                    // The extra 50 ms wait happens only when the field holds text, before it is
                    // cleared.
                    if (getTextFieldValue().text.length > 0) {
                        delay(50)
                    }
                    updateTextFieldValue(TextFieldValue())
                    // Waits 500 ms after clearing before the sheet is hidden.
                    delay(500)
                    updateMutableSheetVisible(false)
                }
            }

            else -> onDismiss()
        }
    }

}
