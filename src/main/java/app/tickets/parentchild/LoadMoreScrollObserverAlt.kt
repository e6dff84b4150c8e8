package app.tickets.parentchild

import kotlinx.coroutines.flow.FlowCollector
import tickets.Ticket2

/** Requests more items once a non-empty list's emitted index comes within five of its end. */
internal class LoadMoreScrollObserverAlt(
    private val items: List<Ticket2>,
    private val onLoadMore: () -> Unit
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val firstVisibleItem = value
        // Compares with items.size: with 30 items, index 25 or higher triggers; an empty list
        // never triggers.
        if (items.isNotEmpty() && firstVisibleItem >= items.size - 5) {
            onLoadMore()
        }
    }
}
