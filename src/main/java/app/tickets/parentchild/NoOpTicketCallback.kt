package app.tickets.parentchild

/** Returns null for every item. */
object NoOpTicketCallback : (Any?) -> Any? {
    /**
     * Ignores its argument, so any value, including null, is accepted.
     */
    override operator fun invoke(item: Any?): Any? = null
}
