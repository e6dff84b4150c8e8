/*
 * Wraps AppSnackbarHost around the given SnackbarHostState.
 */
package filteroptions

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import lists.AppSnackbarHost

class FieldListSnackbarHost(
    private val snackbarHostState: SnackbarHostState,
) {
    @Composable
    fun Content() {
        AppSnackbarHost(hostState = snackbarHostState)
    }
}
