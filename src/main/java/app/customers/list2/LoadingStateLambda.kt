/*
 * Switches to the main dispatcher and runs LoadingTrueLambda there, suspending until it finishes.
 */
package app.customers.list2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadingStateLambda(
    private val `fragment`: CustomersListFragment,
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            LoadingTrueLambda(fragment).invoke()
        }
    }
}
