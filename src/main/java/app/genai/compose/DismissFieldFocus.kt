/*
 * Wraps a Boolean focus state as a no-argument function whose every call sets it to false.
 */
package app.genai.compose

import androidx.compose.runtime.MutableState

class DismissFieldFocus(private val fieldFocused: MutableState<Boolean>) : () -> Unit {
    fun onClick() {
        fieldFocused.value = false
    }

    override fun invoke() {
        onClick()
    }
}
