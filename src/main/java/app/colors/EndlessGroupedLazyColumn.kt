/*
 * Builds one LazyColumn from itemList, turning each entry into either a sticky header or a keyed
 * row. Paging is driven from the scroll state rather than from the items.
 */
package app.colors

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * A list whose header items stay on top while their group scrolls by; scrolling to its end asks
 * for the next page while hasMore holds.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun <T> endlessGroupedLazyColumn(
    modifier: Modifier,
    lazyListState: LazyListState,
    itemList: List<T>,
    isStickyHeader: (T) -> Boolean,
    stickyHeaderContent: @Composable (T) -> Unit,
    keyFor: (T) -> Any,
    itemContent: @Composable (Int) -> Unit,
    loadMore: () -> Unit,
    hasMore: Boolean,
    emptyRefresh: Boolean,
    separatorComposable: @Composable () -> Unit,
) {
    val atEnd by remember(lazyListState) {
        // With 10 items and item 9 visible this is true. With no items, lastOrNull is null and
        // never equals -1, so it is false.
        derivedStateOf { lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == lazyListState.layoutInfo.totalItemsCount - 1 }
    }
    // Keyed on atEnd and hasMore, so loadMore runs once each time either value changes, not on
    // every frame.
    LaunchedEffect(atEnd, hasMore) {
        if (atEnd && hasMore && (itemList.isNotEmpty() || emptyRefresh)) loadMore()
    }
    LazyColumn(modifier = modifier, state = lazyListState) {
        itemList.forEachIndexed { index, item ->
            if (isStickyHeader(item)) {
                stickyHeader(key = keyFor(item)) { stickyHeaderContent(item) }
            } else {
                item(key = keyFor(item)) {
                    // index counts header entries too, so it is a position in itemList.
                    itemContent(index)
                    separatorComposable()
                }
            }
        }
    }
}
