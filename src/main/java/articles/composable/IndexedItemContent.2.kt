package articles.composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class IndexedItemContent(
    private val items: List<FeedbackBase>,
    private val allItems: List<FeedbackBase>
) {
    @Composable
    fun itemContent(item: LazyItemScope, index: Int) {
        // Entries that are not AgentIconWithAction render nothing, not even spacers.
        val agentIconWithAction = items[index] as? AgentIconWithAction
        if (agentIconWithAction != null) {
            // Adds a 16dp top gap before the first entry.
            if (index == 0) {
                Spacer(Modifier.height(16.dp))
            }
            AgentWithActionDate(agentIconWithAction)
            // The last position is judged against allItems, not items. The final entry gets an 8dp
            // gap and every other entry gets 24dp.
            if (index != allItems.size - 1) {
                Spacer(Modifier.height(24.dp))
            } else if (index == allItems.size - 1) {
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}
