/*
 * Reads flag.value as a Boolean on each call and runs onTrue or onFalse, never both.
 */
package app.genai.compose

import androidx.compose.runtime.MutableState

internal class ConditionalAction(
    private val flag: MutableState<Any>,
    private val onTrue: () -> Unit,
    private val onFalse: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (flag.value as Boolean) {
            onTrue()
            return
        }
        onFalse()
    }
}
