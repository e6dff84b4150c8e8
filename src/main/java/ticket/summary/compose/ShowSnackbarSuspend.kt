/*
 * Suspending block that shows the message in the given snackbar host, but does nothing while a
 * snackbar is already showing.
 */
package ticket.summary.compose

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class ShowSnackbarSuspend(
    private val snackbarHostState: SnackbarHostState,
    private val message: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only one snackbar at a time
        if (snackbarHostState.currentSnackbarData == null) {
            // showSnackbar suspends until this snackbar is dismissed or its action is taken.
            snackbarHostState.showSnackbar(message)
        }
    }
}
