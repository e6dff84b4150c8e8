package app.customers.list2

// Adapter for the fragment's openCustomerFormScreen member reference.
internal class OpenFormFunction(
    private val `fragment`: CustomersListFragment,
) : () -> Any {
    fun openForm() {
        fragment.openCustomerFormScreen()
    }

    /**
     * Returns Unit so the adapter fits the () -> Any function type.
     */
    override fun invoke(): Any {
        openForm()
        return Unit
    }
}
