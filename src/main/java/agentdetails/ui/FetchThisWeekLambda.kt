/*
 * Suspend handler that applies the this-week period filter to the view model and then logs a fixed
 * analytics event.
 */
package agentdetails.ui

import brivovel.AgentAnalyticsViewModel
import kotlinx.coroutines.CoroutineScope
import analytics.Analytics

internal class FetchThisWeekLambda(
    private val viewModel: AgentAnalyticsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.applyPeriodFilter("THIS_WEEK")
        Analytics.logEvent(2120)
    }
}
