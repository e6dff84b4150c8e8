package app.tickets.parentchild

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector
import tickets.Ticket2

/** Requests more items once a non-empty list's emitted index comes within five of the layout's count. */
internal class LoadMoreScrollObserver(
    private val listState: LazyListState,
    private val items: List<Ticket2>,
    private val onLoadMore: () -> Unit
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val layoutInfo = listState.layoutInfo
        val total = layoutInfo.totalItemsCount
        val lastVisible = value
        // The threshold uses the layout's count, not items.size: with 20 total, indices 15 and up
        // trigger, on every such emission.
        if (items.isNotEmpty() && lastVisible >= total - 5) {
            onLoadMore()
        }
    }
}
