/*
 * Places the shared refresh indicator inside a Box, driven by the given pull state and refreshing
 * flag.
 */
package filteroptions

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import components.RefreshIndicator

@OptIn(ExperimentalMaterial3Api::class)
class FieldListPullToRefreshContent(
    private val state: PullToRefreshState,
    private val isRefreshing: Boolean,
) {
    @Composable
    fun BoxScope.Content() {
        // The indicator is pinned to the top centre of the enclosing Box.
        val modifier = Modifier.align(Alignment.TopCenter)
        RefreshIndicator(state, isRefreshing, modifier = modifier)
    }
}
