/*
 * Supplies a lazy list item body: renderItemContent draws AgentBasicDetails for the zuid, context
 * and view model fixed at construction.
 */
package agentdetails.ui

import android.content.Context
import brivovel.AgentAnalyticsViewModel
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope

internal class ItemContentLambda(
    private val context: Context,
    private val viewModel: AgentAnalyticsViewModel,
    private val zuid: String
) {
    @Composable
    fun renderItemContent(item: LazyItemScope) {
        AgentBasicDetails(context, viewModel, zuid)
    }
}
