/*
 * Loads search settings through the view model and pushes permission flags into the fragment's
 * state holders, picking contact or account permissions by the filter's module.
 */
package app.customers.list2

import app.permission.AccessContext
import b1.e2_2
import com.zoho.support.coroutinebase.domain.model.Module

internal class LoadCustomersLambda(
    private val `fragment`: CustomersListFragment,
    private val `state`: e2_2<Boolean>,
) {
    suspend operator fun invoke() {
        val access = fragment.viewModel.loadSearchSettings()
        state.setValue(
            if (fragment.filter.customersModule == Module.CONTACTS) {
                // With no access context, viewing defaults to allowed (true), while deleting,
                // creating and associating default to false.
                access?.canViewContacts() ?: true
            } else {
                access?.canViewAccounts() ?: true
            },
        )

        fragment.viewModel.deletingState.n(access?.canDelete() ?: false)
        fragment.viewModel.totalCountState.q(
            if (fragment.filter.customersModule == Module.CONTACTS) {
                access?.canCreateContacts() ?: false
            } else {
                access?.canCreateAccounts() ?: false
            },
        )
        fragment.viewModel.associatingState.q(access?.canAssociate() ?: false)

    }
}
