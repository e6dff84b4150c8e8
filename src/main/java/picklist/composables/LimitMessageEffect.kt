package picklist.composables

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.zoho.support.R
import com.zoho.support.common.selection.viewmodels.LimitType
import picklist.viewmodel.SelectionLimiter

internal class LimitMessageEffect(
    private val viewModel: SelectionLimiter,
    private val context: Context,
    private val snackbarHostState: SnackbarHostState
) {
    // Shows the limiter's own message if it has one, else a message built from the limit type and value.
    suspend operator fun invoke() {
        // The when has no else branch, so any new LimitType needs its own message here.
        val message = viewModel.getCurrentLimit() ?: when (viewModel.limitType) {
            LimitType.PER_FIELD -> context.getString(R.string.filter_field_value_selection_limit, viewModel.limitValue)
            LimitType.CUMULATIVE -> context.getString(R.string.common_total_filter_value_selection_exceeded, viewModel.limitValue)
        }
        // showSnackbar suspends until the snackbar is dismissed, so the limit resets only after it
        // closes.
        snackbarHostState.showSnackbar(message)
        viewModel.resetLimitReached()
    }
}
