/*
 * Turns a per-ticket transform into an index-based function: invoke(i) returns
 * transform(items[i]).
 */
package app.tickets.parentchild

import tickets.Ticket2

class ListItemMapperAlt(
    private val transform: (Ticket2) -> Any?,
    private val items: List<Ticket2>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return transform(items[index])
    }
}
