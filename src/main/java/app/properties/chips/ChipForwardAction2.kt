/*
 * Forwards each invocation, direct or through runAction, to the wrapped callback.
 */
package app.properties.chips

class ChipForwardAction2(
    private val action: () -> Unit
) : () -> Unit {
    fun runAction() {
        action()
    }

    override operator fun invoke() {
        runAction()
    }
}
