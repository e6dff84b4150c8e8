package lists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/** A placeholder block of a loading list: [width] x [height] in [shape], painted with the shimmer [brush]. */
@Composable
fun ShimmerBlock(modifier: Modifier, brush: Brush, shape: Shape, width: Dp, height: Dp) {
    Box(modifier.size(width, height).clip(shape).background(brush))
}

/**
 * A list that asks for the next page ([onLoadMore]) when its last row shows and no page is
 * loading; while one loads, [loadingContent] follows the rows. [bottomPadding] is left below the
 * last row.
 */
@Composable
fun <T> PagingLazyColumn(
    modifier: Modifier,
    state: LazyListState,
    items: List<T>,
    key: (T) -> Any,
    itemContent: @Composable (T) -> Unit,
    onLoadMore: () -> Unit,
    isLoadingMore: Boolean,
    reverseLayout: Boolean,
    bottomPadding: Dp,
    loadingContent: @Composable () -> Unit,
) {
    val atEnd by remember(state, items) {
        derivedStateOf {
            val last = state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            items.isNotEmpty() && last >= items.size - 1
        }
    }
    LaunchedEffect(atEnd, isLoadingMore) {
        if (atEnd && !isLoadingMore) onLoadMore()
    }
    LazyColumn(
        modifier = modifier,
        state = state,
        reverseLayout = reverseLayout,
        contentPadding = PaddingValues(bottom = bottomPadding),
    ) {
        items(items, key = key) { item -> itemContent(item) }
        if (isLoadingMore) {
            item { loadingContent() }
        }
    }
}

/** The snackbar host of the app's lists. */
@Composable
fun AppSnackbarHost(hostState: SnackbarHostState) {
    SnackbarHost(hostState)
}
