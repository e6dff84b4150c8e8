/*
 * Wraps the fragment's long-click handler as a one-argument function value that forwards the item
 * and returns Unit as its Any result.
 */
package app.customers.list2

import com.zoho.support.customers.view.list.state.CustomerListItemUiState

// Adapter for the fragment's onItemLongClicked member reference.
internal class ItemLongClickFunction(
    private val `fragment`: CustomersListFragment,
) : (CustomerListItemUiState.CustomerListItem) -> Any {
    fun onItemLongClick(`item`: CustomerListItemUiState.CustomerListItem) {
        fragment.onItemLongClicked(item)
    }

    override fun invoke(p1: CustomerListItemUiState.CustomerListItem): Any {
        onItemLongClick(item = p1)
        return Unit
    }
}
