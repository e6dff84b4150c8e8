package app.properties.chips

/**
 * Binds two strings so the action runs as a no-argument callback.
 */
class ActionWithStrings(
    private val action: (String, String) -> Unit,
    private val arg1: String,
    private val arg2: String
) : () -> Unit {
    fun runAction() {
        action(arg1, arg2)
    }

    override operator fun invoke() {
        runAction()
    }
}
