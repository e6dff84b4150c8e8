/*
 * Suspend handler that applies the last-week period filter to the view model and afterwards
 * records a fixed analytics event.
 */
package agentdetails.ui

import brivovel.AgentAnalyticsViewModel
import kotlinx.coroutines.CoroutineScope
import analytics.Analytics

internal class FetchLastWeekLambda(
    private val viewModel: AgentAnalyticsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.applyPeriodFilter("LAST_WEEK")
        Analytics.logEvent(2118)
    }
}
