package agentdetails.ui

import brivovel.BrivoVelViewModel
import kotlinx.coroutines.CoroutineScope
import analytics.Analytics

internal class FetchThisMonthLambda(
    private val viewModel: BrivoVelViewModel
) : suspend (CoroutineScope) -> Unit {
    /**
     * Sets the this-month period filter first, then logs the analytics event.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        viewModel.applyPeriodFilter("THIS_MONTH")
        Analytics.logEvent(2119)
    }
}
