/*
 * Wraps a nullable callback; invoking it does nothing when the callback is null.
 */
package app.properties.chips

class OptionalCallbackInvoker(
    private val action: (() -> Unit)?
) : () -> Unit {
    fun runAction() {
        action?.invoke()
    }

    override operator fun invoke() {
        runAction()
    }
}
