/*
 * Suspend handler that sets the view model's period filter to the last seven days and then logs
 * its own analytics event.
 */
package agentdetails.ui

import brivovel.AgentAnalyticsViewModel
import kotlinx.coroutines.CoroutineScope
import analytics.Analytics

internal class FetchLast7DaysLambda(
    private val viewModel: AgentAnalyticsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.applyPeriodFilter("LAST_7_DAYS")
        Analytics.logEvent(2115)
    }
}
