package components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A LazyColumn of [items] that asks for the next page: when the last row comes into view and a
 * load may start ([canLoad]), [onLoadMore] runs once for that end of the list. While [isLoading],
 * [loadingContent] is shown as the last row.
 */
@Composable
private fun <T> LoadMoreColumn(
    modifier: Modifier,
    state: LazyListState,
    items: List<T>,
    key: ((T) -> Any)?,
    isHeader: (T) -> Boolean,
    headerContent: @Composable (T) -> Unit,
    itemContent: @Composable (T) -> Unit,
    onLoadMore: () -> Unit,
    canLoad: Boolean,
    isLoading: Boolean,
    reverseLayout: Boolean,
    bottomPadding: Float,
    loadingContent: @Composable () -> Unit,
) {
    val loadMore by rememberUpdatedState(onLoadMore)
    val atEnd by remember(state) {
        derivedStateOf {
            val info = state.layoutInfo
            val last = info.visibleItemsInfo.lastOrNull()
            last != null && last.index >= info.totalItemsCount - 1
        }
    }
    // Keyed on the list size, so each new page can ask for the next one again.
    LaunchedEffect(atEnd, canLoad, isLoading, items.size) {
        if (atEnd && canLoad && !isLoading && items.isNotEmpty()) loadMore()
    }
    LazyColumn(
        modifier = modifier,
        state = state,
        reverseLayout = reverseLayout,
        contentPadding = PaddingValues(bottom = bottomPadding.dp),
    ) {
        items(items, key = key) { item ->
            if (isHeader(item)) headerContent(item) else itemContent(item)
        }
        if (isLoading) {
            item { loadingContent() }
        }
    }
}

/**
 * A paged list: [onLoadMore] runs when the end is reached and no page is loading.
 */
@Composable
fun <T> PagedLazyColumn(
    modifier: Modifier = Modifier,
    state: LazyListState,
    items: List<T>,
    key: ((T) -> Any)? = null,
    itemContent: @Composable (T) -> Unit,
    onLoadMore: () -> Unit,
    isLoading: Boolean,
    loadingContent: @Composable () -> Unit = {},
) = LoadMoreColumn(
    modifier, state, items, key, { false }, {}, itemContent, onLoadMore,
    canLoad = true, isLoading = isLoading, reverseLayout = false, bottomPadding = 0f,
    loadingContent = loadingContent
)

/**
 * A list that loads more only while [hasMore] says the server holds further pages.
 */
@Composable
fun <T> EndlessLazyColumn(
    modifier: Modifier = Modifier,
    state: LazyListState,
    items: List<T>,
    key: ((T) -> Any)? = null,
    itemContent: @Composable (T) -> Unit,
    onLoadMore: () -> Unit,
    hasMore: Boolean,
    isLoading: Boolean = false,
    loadingContent: @Composable () -> Unit = {},
) = LoadMoreColumn(
    modifier, state, items, key, { false }, {}, itemContent, onLoadMore,
    canLoad = hasMore, isLoading = isLoading, reverseLayout = false, bottomPadding = 0f,
    loadingContent = loadingContent
)

/**
 * The same list with header rows: rows for which [isHeader] holds are drawn by [headerContent].
 */
@Composable
fun <T> EndlessLazyColumn(
    modifier: Modifier = Modifier,
    state: LazyListState,
    items: List<T>,
    reverseLayout: Boolean,
    isHeader: (T) -> Boolean,
    headerContent: @Composable (T) -> Unit,
    key: ((T) -> Any)?,
    itemContent: @Composable (T) -> Unit,
    onLoadMore: () -> Unit,
    isLoading: Boolean,
    hasMore: Boolean,
    loadingContent: @Composable () -> Unit,
) = LoadMoreColumn(
    modifier, state, items, key, isHeader, headerContent, itemContent, onLoadMore,
    canLoad = hasMore, isLoading = isLoading, reverseLayout = reverseLayout, bottomPadding = 0f,
    loadingContent = loadingContent
)

/**
 * A paged list with a choice of layout direction and extra room below the last row.
 */
@Composable
fun <T> PaginatedLazyColumn(
    modifier: Modifier = Modifier,
    state: LazyListState,
    items: List<T>,
    key: ((T) -> Any)? = null,
    itemContent: @Composable (T) -> Unit,
    onLoadMore: () -> Unit,
    isLoading: Boolean,
    reverseLayout: Boolean = false,
    bottomPadding: Float = 0f,
    loadingContent: @Composable () -> Unit = {},
) = LoadMoreColumn(
    modifier, state, items, key, { false }, {}, itemContent, onLoadMore,
    canLoad = true, isLoading = isLoading, reverseLayout = reverseLayout, bottomPadding = bottomPadding,
    loadingContent = loadingContent
)
