package ui.listing

import kotlinx.coroutines.flow.StateFlow

/**
 * The state holder of a searchable picker list (agents, departments, statuses, macros, field
 * values): the items, whether the first load is running (resolvedItems), whether a pull-to-refresh
 * is running (favoriteItems) and whether more pages can follow (pendingItems).
 */
interface ItemListPresenter {
    val recentItems: StateFlow<List<*>>

    val resolvedItems: StateFlow<Boolean>

    val favoriteItems: StateFlow<Boolean>

    val pendingItems: StateFlow<Boolean>

    /** Loads the list again from the start. */
    fun reload()

    /** Drops what the list has loaded. */
    fun clearCache()

    /** Reloads the list from the server. */
    fun refresh()

    /** Shows the items that match the query (an empty query: all). */
    fun search(query: String)

    /** Loads the next page (nothing where the list has a single page). */
    fun loadMore() {}
}
