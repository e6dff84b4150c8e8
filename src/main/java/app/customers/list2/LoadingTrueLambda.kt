/*
 * Sets the view model's pendingAction to true for this fragment.
 */
package app.customers.list2

internal class LoadingTrueLambda(
    private val `fragment`: CustomersListFragment,
) {
    suspend operator fun invoke() {
        fragment.viewModel.pendingAction.value = true
    }
}
