package com.zoho.support.common.filters.list.views

import activities.list.compose.NoDataLayout
import app.colors.NoDataLayoutState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import app.colors.DialogAction
import app.filters.FilterListItem
import app.filters.compose.FiltersList

/**
 * The saved-filters screen's content: the list of saved filters ([items], the one named by
 * [savedFilterName] marked as selected) with pull to refresh, paging, rename and delete, or the
 * empty state when there are none (none matching [queryText] while searching). A tap applies the
 * filter and closes the screen.
 */
@Composable
fun FilterListContent(
    stateEvents: DialogAction,
    activity: FiltersListActivity,
    savedFilterName: String?,
    items: List<FilterListItem>,
    queryText: String,
    onRefresh: () -> Unit,
    onRename: (FilterListItem, String) -> Unit,
) {
    val viewModel = activity.viewModel
    val loading by viewModel.loading
    val refreshing by viewModel.refreshing
    // A confirmed rename or delete (stateEvents) reloads the list, which recomposes this content.
    if (items.isEmpty() && !loading && !refreshing) {
        val empty = activity.createEmptyState(queryText)
        NoDataLayout(
            NoDataLayoutState(
                showNoDataIcon = empty.showNoDataIcon,
                iconResource = empty.iconResource,
                primaryMessage = empty.primaryMessage,
                showDescription = empty.showDescription,
                description = empty.description,
            )
        )
        return
    }
    FiltersList(
        lists = items,
        isSelected = savedFilterName,
        isLoading = loading,
        onClick = { activity.onFilterSelected(it) },
        onDelete = { viewModel.deleteFilter(it.filterId) },
        isRefreshing = refreshing,
        onRefresh = onRefresh,
        onSave = { item, newName, _ -> onRename(item, newName) },
        loadMore = { viewModel.loadNextPage() },
    )
}
