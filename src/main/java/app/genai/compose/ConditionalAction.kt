package app.genai.compose

import b1.e2_2

internal class ConditionalAction(
    private val flag: e2_2<Any>,
    private val onTrue: () -> Unit,
    private val onFalse: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // A null or non-Boolean value in flag makes this cast throw.
        if (flag.value as Boolean) {
            onTrue()
            return
        }
        onFalse()
    }
}
