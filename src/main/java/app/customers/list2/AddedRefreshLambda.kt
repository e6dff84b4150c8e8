package app.customers.list2

import ai.result.Result2

// Runs when the refresh failed; the error is only handled while the fragment is still attached.
internal class AddedRefreshLambda(
    private val `fragment`: CustomersListFragment,
    private val `result`: Result2<Any?>,
) {
    suspend operator fun invoke() {
        // Skipped once the fragment is detached, so a late failure never reaches a gone view.
        if (fragment.isAdded) {
            // The cast requires a Failure; any other Result2<Any?> throws ClassCastException here.
            val error = (result as Result2.Failure).error

            error.handle()
        }
    }
}
