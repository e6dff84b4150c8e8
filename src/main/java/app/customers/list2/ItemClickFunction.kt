/*
 * Wraps the fragment's item click handler as a three-argument function value taking the item, a
 * long-tap flag and a same-item flag, so it can be passed where such a lambda is expected.
 */
package app.customers.list2

import com.zoho.support.customers.view.list.state.CustomerListItemUiState

// Adapter for the fragment's onItemClicked member reference.
internal class ItemClickFunction(
    private val `fragment`: CustomersListFragment,
) : (CustomerListItemUiState.CustomerListItem, Boolean, Boolean) -> Any {
    fun onItemClick(
        `item`: CustomerListItemUiState.CustomerListItem,
        isFromLongTap: Boolean,
        isSame: Boolean,
    ) {
        fragment.onItemClicked(item, isFromLongTap, isSame)
    }

    override fun invoke(
        p1: CustomerListItemUiState.CustomerListItem,
        p2: Boolean,
        p3: Boolean,
    ): Any {
        onItemClick(item = p1, isFromLongTap = p2, isSame = p3)
        // Unit is returned explicitly because the implemented function type declares Any.
        return Unit
    }
}
