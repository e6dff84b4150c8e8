/*
 * Binds a two-string callback to two fixed strings, exposing it as a no-argument function.
 */
package app.properties.chips

class ActionWithStrings(
    private val action: (String, String) -> Unit,
    private val first: String,
    private val second: String
) : () -> Unit {
    fun runAction() {
        action(first, second)
    }

    override operator fun invoke() {
        runAction()
    }
}
