/*
 * Supplies a lazy list item body that draws OverviewAndDurationSelectionView from the context,
 * view model and coroutine scope fixed at construction.
 */
package agentdetails.ui

import android.content.Context
import brivovel.AgentAnalyticsViewModel
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import kotlinx.coroutines.CoroutineScope

internal class AgentItemLambda(
    private val context: Context?,
    private val viewModel: AgentAnalyticsViewModel,
    private val scope: CoroutineScope
) {
    @Composable
    fun renderAgentItem(item: LazyItemScope) {
        // The context must be non-null by the time this composes, or the !! throws.
        OverviewAndDurationSelectionView(context!!, viewModel, scope)
    }
}
