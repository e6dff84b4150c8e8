/*
 * Suspending action that shows the stored message as a short snackbar; showSnackbar suspends until
 * it is dismissed, so it must run in a coroutine.
 */
package app.tickets.parentchild

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

internal class ShowSnackbarLambdaAlt(
    private val snackbarHostState: SnackbarHostState,
    private val message: String
) {
    suspend operator fun invoke() {
        snackbarHostState.showSnackbar(
            message = message,
            duration = SnackbarDuration.Short
        )
    }
}
