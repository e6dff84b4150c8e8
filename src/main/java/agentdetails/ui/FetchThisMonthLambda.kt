/*
 * Suspend handler that switches the view model to the this-month period filter, then logs a fixed
 * analytics event.
 */
package agentdetails.ui

import brivovel.AgentAnalyticsViewModel
import kotlinx.coroutines.CoroutineScope
import analytics.Analytics

internal class FetchThisMonthLambda(
    private val viewModel: AgentAnalyticsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.applyPeriodFilter("THIS_MONTH")
        Analytics.logEvent(2119)
    }
}
