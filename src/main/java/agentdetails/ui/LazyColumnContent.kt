/*
 * Builds the rows of a lazy list for an agent's analytics screen. The first two rows are always
 * added; the remaining four are added only while isExpanded is false, so toggling that state
 * changes the row count from six to two. Each row is rendered by a helper built from the shared
 * context, view model, coroutine scope and state holders passed into the constructor.
 */
package agentdetails.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import brivovel.AgentAnalyticsViewModel
import kotlinx.coroutines.CoroutineScope
import dalranor.AgentAnalyticsEntity

internal class LazyColumnContent(
    private val isExpanded: State<Boolean>,
    private val context: Context,
    private val viewModel: AgentAnalyticsViewModel,
    private val agentName: String,
    private val onItemClick: (String) -> Unit,
    private val toggleItems: State<Any?>,
    private val coroutineScope: CoroutineScope,
    private val agentAnalytics: State<AgentAnalyticsEntity>,
    private val expanded: MutableState<Boolean>,
    private val channelCounts: State<Any?>,
    private val showHappinessRating: State<Boolean>
) : Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) {
        buildList(p1)
    }

    private fun buildList(it: LazyListScope) {
        it.item {
            ItemContentLambda(
                context = context,
                viewModel = viewModel,
                agentName = agentName
            ).renderItemContent(this)
        }
        it.item {
            ToggleItemLambda(
                context = context,
                onItemClick = onItemClick,
                isExpanded = isExpanded,
                toggleItems = toggleItems
            ).renderToggleItem(this)
        }
        // isExpanded is read while the list is built, so a change to it rebuilds the list with the
        // other set of rows.
        if (!isExpanded.value) {
            it.item {
                AgentItemLambda(
                    context = context,
                    viewModel = viewModel,
                    coroutineScope = coroutineScope
                ).renderAgentItem(this)
            }
            it.item {
                AgentExpandedItem(
                    agentAnalytics = agentAnalytics,
                    coroutineScope = coroutineScope,
                    context = context,
                    expanded = expanded
                ).renderExpandedItem(this)
            }

            it.item {
                // agentAnalytics.value is read when this row composes, so the view receives the
                // current entity.
                ResponseTimeView(context, agentAnalytics.value)
            }

            it.item {
                CustomerHappinessRatingView(
                    context = context,
                    agentAnalyticsData = agentAnalytics.value,
                    channelCounts = channelCounts.value as HashMap<*, *>,
                    showHappinessRating = showHappinessRating.value
                )
            }
        }
    }
}
