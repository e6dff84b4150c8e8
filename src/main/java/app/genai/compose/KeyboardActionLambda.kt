package app.genai.compose

import androidx.compose.ui.text.input.t0_2
import i0.g3_2

/**
 * Ignores the receiver and always passes the record captured when built.
 */
internal class KeyboardActionLambda(
    private val callback: (t0_2) -> Unit,
    private val record: t0_2,
) : (g3_2) -> Unit {
    override fun invoke(receiver: g3_2) {
        callback(record)
    }
}
