/*
 * Collects snack bar messages and shows each one as a snackbar.
 */
package filteroptions

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

class ResultDialogCollector(
    private val snackbarHostState: SnackbarHostState,
    private val context: Context
) : FlowCollector<FilterViewModel.SnackBarMessage> {
    override suspend fun emit(value: FilterViewModel.SnackBarMessage) {
        value.let {
            // showSnackbar waits while another snackbar is showing, so the current one is
            // dismissed first and the new message replaces it.
            val dialog = snackbarHostState.currentSnackbarData
            dialog?.dismiss()
            // The args are spread as format arguments for the resId string.
            snackbarHostState.showSnackbar(context.getString(value.resId, *value.args.toTypedArray()))
        }
    }
}
