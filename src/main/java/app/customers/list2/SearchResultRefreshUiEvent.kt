/*
 * Holds a search query and whether to refresh from the server.
 */
package app.customers.list2

data class SearchRefreshEvent(
    val query: String,
    val serverRefresh: Boolean
){
    override fun toString(): String {
        return "SearchResultRefreshUiEvent(query=$query, serverRefresh=$serverRefresh)"
    }
}
