package app.tickets.parentchild

/** Returns null for every item. */
object NoOpTicketCallbackAlt : (Any?) -> Any? {
    /**
     * Shared singleton that ignores its argument and builds nothing per call.
     */
    override operator fun invoke(item: Any?): Any? = null
}
