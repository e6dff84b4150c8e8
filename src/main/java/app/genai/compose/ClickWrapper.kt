/*
 * Forwards each invocation straight to the wrapped callback and adds nothing.
 */
package app.genai.compose

internal class ClickWrapper(
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
