package app.agent.photo

/** One page of an IM list request: start at offset, at most count items. */
data class PageRequest(val offset: Int, val count: Int)
