/*
 * Sets the associate menu item's visibility from the association permission that matches the
 * related module, combined with the search item's state.
 */
package app.customers.list2

import android.view.MenuItem
import app.permission.AccessContext
import com.zoho.support.coroutinebase.domain.model.Module

// The associate item is hidden while the search view is expanded.
internal class MenuVisibilityLambda(
    private val `fragment`: CustomersListFragment,
    private val `access`: AccessContext?,
) {
    suspend operator fun invoke() {
        if (fragment.relatedModule == Module.ACCOUNTS) {
            // A null access context counts as allowed and a null search item as not expanded; any
            // module other than ACCOUNTS uses the contacts permission.
            fragment.menuAssociate?.isVisible =
                (access?.canAssociateAccounts() ?: true) &&
                fragment.menuSearch?.isActionViewExpanded?.not() ?: true
        } else {
            fragment.menuAssociate?.isVisible =
                (access?.canAssociateContacts() ?: true) &&
                fragment.menuSearch?.isActionViewExpanded?.not() ?: true
        }
    }
}
