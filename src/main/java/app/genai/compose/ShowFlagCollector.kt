/*
 * Turns a Boolean flag into a coroutine in the given scope that sets expanded at once, clears the
 * text field, then sets loading to the same flag 500 ms later. Each invoke launches a separate
 * coroutine, so rapid calls can interleave their writes.
 */
package app.genai.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShowFlagCollector(
    private val coroutineScope: CoroutineScope,
    private val expanded: MutableState<Boolean>,
    private val textFieldState: MutableState<TextFieldValue>,
    private val loading: MutableState<Boolean>
) : (Boolean) -> Unit {

    class DelayedFlagUpdate(
        private val flag: Boolean,
        private val expanded: MutableState<Boolean>,
        private val textFieldState: MutableState<TextFieldValue>,
        private val loading: MutableState<Boolean>
    ) {

        suspend fun run() {
            expanded.value = flag
            // The 50 ms wait happens only when there is text to clear; an empty field is reset at
            // once.
            if (textFieldState.value.text.length > 0) {
                delay(50)
            }
            textFieldState.value = TextFieldValue()
            delay(500)
            loading.value = flag
        }
    }

    fun launchFlow(flag: Boolean) {
        coroutineScope.launch {
            DelayedFlagUpdate(flag, expanded, textFieldState, loading).run()
        }
    }

    override fun invoke(flag: Boolean) {
        launchFlow(flag)
    }
}
