package desk

/**
 * Hands out the single shared DeskApi instance on every call.
 */
internal object ApiProvider : () -> DeskApi {
    override fun invoke(): DeskApi {
        return DeskApi.getInstance()
    }
}
