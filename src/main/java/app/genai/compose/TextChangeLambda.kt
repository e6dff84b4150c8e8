package app.genai.compose

import androidx.compose.ui.text.input.t0_2

/**
 * Forwards each new value straight to callback, with no filtering.
 */
internal class TextChangeLambda(
    private val callback: (t0_2) -> Unit,
) : (t0_2) -> Unit {
    override fun invoke(it: t0_2) {
        callback(it)
    }
}
