package app.customers.list3

import android.view.View
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.paging.compose.collectAsLazyPagingItems
import app.compose.livedata.observeLiveDataWithValue
import app.customers.list2.CustomerListViewModel2
import app.customers.list2.ListRefreshEvent

/**
 * Live-data + pager driven list/FAB container for Customers.
 */
@Composable
fun CustomerListContentScreen(
    viewModel: CustomerListViewModel2,
    onAddCustomerIconClicked: () -> Unit,
    isRowSelectionMode: Boolean,
    allowMultiSelection: Boolean,
    onItemClicked: (
        view: View,
        item: Customer?,
        index: Int,
    ) -> Unit,
    onItemLongClicked: (item: Customer?) -> Unit,
    onListLoaded: () -> Unit,
    onModulePermissionDenied: () -> Unit,
    listHasData: Boolean,
    isDashboardEnabled: Boolean,
    onIndexSelected: (Int) -> Unit = {},
    onSearchClicked: () -> Unit = {}
) {
    var fabVisibilityFlag by remember { mutableStateOf(true) }
    // Handed to the container as onSearchQueryChanged, which lets it hide or show the FAB.
    val fabVisibilitySetter: (Boolean) -> Unit = { fabVisibilityFlag = it }
    // Moves between 0f (hidden) and 1f (shown) over 500 ms whenever the flag flips.
    val fabVisibilityProgress by animateFloatAsState(
        targetValue = if (fabVisibilityFlag) 1f else 0f,
        animationSpec = tween(500),
        label = ""
    )

    // Pagination
    val customers = viewModel.getItemsFlow().collectAsLazyPagingItems()

    // Live data
    val filterDataContainer = observeLiveDataWithValue(viewModel.getFilterLive(), viewModel.createDefaultFilter())
    // Reset FAB to visible on any state change
    LaunchedEffect(filterDataContainer.value) {
        // Keyed on the filter value, so only a new unequal value restarts this and shows the FAB
        // again.
        fabVisibilityFlag = true
    }

    // The cast throws ClassCastException if the filter value, including the default from
    // createDefaultFilter(), is not a ListRefreshEvent.
    val listRefreshEvent = filterDataContainer.value as ListRefreshEvent

    // Passing lambdas instead of values defers these state reads to wherever the container invokes
    // them, so this function does not read the animated progress on every frame.
    val fabVisibleProvider = { fabVisibilityFlag }
    val fabProgressProvider = { fabVisibilityProgress }

    CustomerListAndFabContainer(
        listRefreshEvent = listRefreshEvent,
        pagingItems = customers,
        isRowSelectionMode = isRowSelectionMode,
        allowMultiSelection = allowMultiSelection,
        onAddCustomerIconClicked = onAddCustomerIconClicked,
        onItemClicked = onItemClicked,
        onItemLongClicked = onItemLongClicked,
        onListLoaded = onListLoaded,
        onModulePermissionDenied = onModulePermissionDenied,
        selectedAction = fabVisibleProvider,
        progress = fabProgressProvider,
        viewModel = viewModel,
        onSearchQueryChanged = fabVisibilitySetter,
        listHasData = listHasData,
        isDashboardEnabled = isDashboardEnabled,
        onIndexSelected = onIndexSelected,
        onSearchClicked = onSearchClicked
    )
}
