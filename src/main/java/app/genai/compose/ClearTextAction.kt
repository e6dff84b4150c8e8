package app.genai.compose

import androidx.compose.ui.text.input.t0_2

/**
 * Replaces the current value with a new default-constructed t0_2.
 */
internal class ClearTextAction(
    private val onValueChange: (t0_2) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onValueChange(t0_2())
    }
}
