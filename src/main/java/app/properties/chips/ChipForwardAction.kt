/*
 * Wraps a no-argument callback; invoking this object runs it.
 */
package app.properties.chips

class ChipForwardAction(
    private val action: () -> Unit
) : () -> Unit {
    fun runAction() {
        action()
    }

    override operator fun invoke() {
        runAction()
    }
}
