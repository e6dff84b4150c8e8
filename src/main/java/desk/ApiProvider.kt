package desk

/**
 * Hands out the single shared DeskApi.Holder.instance on every call.
 */
internal object ApiProvider : () -> DeskApi {
    override fun invoke(): DeskApi {
        return DeskApi.Holder.instance
    }
}
