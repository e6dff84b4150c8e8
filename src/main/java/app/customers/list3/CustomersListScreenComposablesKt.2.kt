package app.customers.list3

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import app.customers.list2.CustomerListViewModel2
import app.customers.list2.ListRefreshEvent
import components.PullRefreshIndicator

// Pull-to-refresh container around the customer list; shows the loading, list or error
// content according to the paging refresh state.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomerListContainerWithPullToRefresh(
    listRefreshEvent: ListRefreshEvent,
    customerItems: LazyPagingItems<CustomerItem>,
    isFabVisible:Boolean,
    onItemClicked: (CustomerItem, Int, Any) -> Unit,
    onItemLongClicked: (CustomerItem) -> Unit,
    onListLoaded: () -> Unit,
    onModulePermissionDenied: () -> Unit,
    viewModel: CustomerListViewModel2,
    setIsFabVisible:(Boolean) -> Unit,
    isRefreshing: Boolean,
    showSearch: Boolean,
    onAssociateItemClick: (CustomerItem?) -> Unit,
    // Callback for actual refresh action (can be for list or search results)
    onRefreshTriggered: () -> Unit = { }
) {
    val lazyListState = rememberLazyListState()
    val pullRefreshState = rememberPullToRefreshState()
    // Drives the pull indicator in both boxes; set true by the error retry and cleared by the
    // effect below once the refresh stops loading.
    val refreshingState = remember { mutableStateOf(false) }

    // Remembered without keys, so it keeps the setIsFabVisible and lazyListState from the first
    // composition.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset, source: NestedScrollSource
            ): Offset {
                // hide the Fab when the content scroll downwards
                if (available.y < -1 && lazyListState.canScrollForward) {
                    setIsFabVisible(false)
                }
                // show the Fab when the content scrolled upwards
                if (available.y > 1) {
                    setIsFabVisible(true)
                }
                // Consumes nothing, so the list still receives the whole scroll.
                return Offset.Zero
            }
        }
    }

    LaunchedEffect(listRefreshEvent) {
        // do not refresh the list if it is configuration changed
        if (!listRefreshEvent.isConfigurationChangedState()) {
            customerItems.refresh()
        }

        // This can refresh a second time in the same run. Resetting the count to 0 stops the next
        // event from refreshing again for the same updates.
        if (listRefreshEvent.noOfUpdatedCustomerIds != 0) {
            customerItems.refresh()
            listRefreshEvent.setNoOfUpdatedCustomerIds(0)
        }
        // Runs on every new event, including a configuration change that skipped the first
        // refresh.
        lazyListState.scrollToItem(0)
    }

    // clear the pull-refresh indicator once the refresh is no longer loading
    LaunchedEffect(customerItems.loadState.refresh != LoadState.Loading && isSelected(refreshingState)) {
        // The key is a single boolean, so this runs when the combined condition changes. The check
        // here makes a change to false do nothing.
        if (isSelected(refreshingState) && customerItems.loadState.refresh != LoadState.Loading) {
            updateSelected(refreshingState, false)
        }
    }

    val isLoading = viewModel.loadingState.value

    LaunchedEffect(isLoading) {
        // Reads the current value when the effect runs, not the captured key.
        if (viewModel.loadingState.value) {
            customerItems.refresh()
        }
    }

    // Body content While LoadState will be refreshed, Error, or Success
    when (val refreshState = customerItems.loadState.refresh) {
        is LoadState.Loading -> {
            // The box is not composed while loading, so no pull indicator shows during this state.
            CustomerListLoadingShimmer(true)
        }
        is LoadState.NotLoading -> {
            // Called during composition, so it runs on every recomposition in this state, not just
            // once.
            onListLoaded()
            PullToRefreshBox(
                modifier = Modifier.fillMaxSize(),
                isRefreshing = isSelected(refreshingState),
                onRefresh = { onConfirmClick(customerItems, refreshingState) },
                state = pullRefreshState,
                indicator = {
                    PullRefreshIndicator(
                        pullRefreshState,
                        isSelected(refreshingState),
                        Modifier.align(Alignment.TopCenter)
                    )
                },
            ) {
                val isAppendLoading = customerItems.loadState.append == LoadState.Loading
                customersList(
                    lazyListState,
                    nestedScrollConnection,
                    customerItems,
                    false,
                    isFabVisible,
                    isAppendLoading,
                    onItemClicked,
                    onItemLongClicked,
                    viewModel,
                    isRefreshing,
                    onAssociateItemClick,
                    showSearch
                )
            }
        }
        is LoadState.Error -> {
            PullToRefreshBox(
                modifier = Modifier.fillMaxSize(),
                isRefreshing = isSelected(refreshingState),
                onRefresh = { onCancelClick(customerItems, refreshingState) },
                state = pullRefreshState,
                indicator = {
                    PullRefreshIndicator(
                        pullRefreshState,
                        isSelected(refreshingState),
                        Modifier.align(Alignment.TopCenter)
                    )
                },
            ) {
                val currentModule = viewModel.module
                val errType =
                    ErrorResponse.ErrorCode.valueOf(refreshState.error.message ?: "UNKNOWN_ERROR")
                // A null fetching state counts as not fetching.
                val isFetching = viewModel.fetchingState.value ?: false
                val entryPoint = viewModel.entryPoint == "FROM_CONTACT_DETAIL" // from Contact Detail page
                        && currentModule == Module.ACCOUNTS
                listErrorScreen(
                    currentModule,
                    ErrorResponse(errType),
                    onModulePermissionDenied,
                    isFetching,
                    onRefreshTriggered,
                    {
                        // Set before refreshing so the indicator shows until the effect above
                        // clears it.
                        updateSelected(refreshingState, true)
                        customerItems.refresh()
                    },
                    onAssociateItemClick,
                    entryPoint
                )
            }
        }
    }
}
