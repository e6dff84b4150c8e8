/*
 * Builds the Compose UI for a paged customer list. A container switches on the paging refresh
 * state to show a shimmer, a pull-to-refresh list or an error screen. The other pieces are the
 * list with an optional bottom action bar, an add FAB and an animated selection check mark. The
 * container owns the LazyListState, the pull indicator's refreshing flag and a nested-scroll
 * connection that reports FAB visibility through a callback, and hands them to customersList,
 * which fills its LazyColumn through buildCustomersListItems. Refreshes of the paged items come
 * from three effects, keyed on a refresh event, on the end of a loading phase and on the view
 * model's loading flag.
 */
package app.customers.list3

import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import widgets.BottomBar
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.paging.compose.itemKey
import target.Target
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
import app.customers.list2.CustomerListViewModel2
import app.customers.list2.ListRefreshEvent
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.FloatingActionButton
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import theme.AppTheme
import theme.appColors

/**
 * Alpha is read through getAlpha during composition, so the FAB's opacity changes only when this
 * function recomposes. The ACCOUNTS module gets the add icon and account label, and every other
 * module gets the contact ones.
 */
@Composable
fun addCustomerFab(
    modifier: Modifier,
    module: Module,
    onAddCustomerIconClicked: () -> Unit,
    getAlpha: () -> Float,
    hideFab: Boolean,
) {
    // When hideFab is true nothing is emitted.
    if (!hideFab) {
        // Keyed on the callback, so the same click lambda is reused across recompositions until a
        // different callback is passed.
        val onClick = remember(onAddCustomerIconClicked) {
            { invokeAction(onAddCustomerIconClicked) }
        }
        FloatingActionButton(
            onClick = onClick,
            modifier = modifier.applyFabInsets().alpha(getAlpha()),
            shape = CircleShape,
            containerColor = appColors.accent,
        ) {
            Icon(
                painterResource(if (module == Module.ACCOUNTS) R.drawable.ic_add_white else R.drawable.ic_add_contact),
                stringResource(if (module == Module.ACCOUNTS) R.string.title_add_account else R.string.title_add_contact),
                tint = appColors.onPrimary,
            )
        }
    }
}

/**
 * Stacks the list above an optional bottom bar. Here hideFab only adds 16dp of top padding, while
 * isEmpty, isLoading and showSearch are passed on untouched to the item content.
 */
@Composable
fun customersList(
    state: LazyListState,
    nestedScrollConnection: NestedScrollConnection,
    customers: LazyPagingItems<out Target>,
    hideFab: Boolean,
    isLoading: Boolean,
    isEmpty: Boolean,
    onItemClicked: (Target.ContactTarget, Boolean, Boolean) -> Unit,
    onItemLongClicked: (Target.ContactTarget) -> Unit,
    viewModel: CustomerListViewModel2,
    showSearch: Boolean,
    onScrolled: (Int) -> Unit = ::noOpIndexCallback,
    enabled: Boolean,
) {
    Column(Modifier.fillMaxSize()) {
        // weight(1f) gives the list all the height the bottom bar leaves. The nested-scroll
        // connection lets the parent see scroll deltas before the list uses them.
        LazyColumn(
            modifier = Modifier
                .padding(start = 0.dp, top = if (hideFab) 16.dp else 0.dp, end = 0.dp)
                .weight(1f)
                .nestedScroll(nestedScrollConnection),
            state = state,
            contentPadding = PaddingValues(),
        ) {
            // Passes the LazyColumn's own scope as the last argument so the helper can add items
            // to it outside the DSL lambda.
            buildCustomersListItems(
                customers,
                isEmpty,
                isLoading,
                onItemClicked,
                onItemLongClicked,
                viewModel,
                enabled,
                showSearch,
                this
            )
        }
        // A null value from this state is read as false, which disables the button.
        val buttonEnabledState = viewModel.associatingState.observeAsState()
        // With enabled false the bottom bar is not emitted.
        if (enabled) {
            // Bottom section with a divider and a full-width button.
            BottomBar.show(false) {
                Column(Modifier.background(appColors.background)) {
                    HorizontalDivider(thickness = 1.dp, color = appColors.divider)
                    Box(Modifier.fillMaxWidth().padding(16.dp, 12.dp, 16.dp, 16.dp)) {
                        // A click reports the fixed value 2 through onScrolled, so with the
                        // default noOpIndexCallback the click does nothing.
                        Button(
                            onClick = { onScrolled(2) },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = buttonEnabledState.value ?: false,
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(
                                appColors.buttonContainer,
                                appColors.buttonContent,
                                appColors.disabledButtonContainer,
                                appColors.disabledButtonContent,
                            ),
                        ) {
                            Text(stringResource(R.string.common_associate))
                        }
                    }
                }
            }
        }
    }
}

private fun invokeAction(function: () -> Unit) {
    function()
}

private fun noOpIndexCallback(index: Int) {
}

/**
 * Compose needs unique keys within a lazy list, so every customerId and section title on the page
 * must differ from every other key; two equal titles would clash.
 */
private fun customerKey(target: Target): Any = when (target) {
    is Target.ContactTarget -> target.customer.customerId
    is Target.TitleTarget -> target.title
}

/**
 * Registers one lazy item per slot in customers, whether loaded or not. itemKey calls customerKey
 * only for loaded items, and placeholders get a key built by the paging library instead.
 */
private fun buildCustomersListItems(
    customers: LazyPagingItems<out Target>,
    isEmpty: Boolean,
    isLoading: Boolean,
    onItemClicked: (Target.ContactTarget, Boolean, Boolean) -> Unit,
    onItemLongClicked: (Target.ContactTarget) -> Unit,
    viewModel: CustomerListViewModel2,
    enabled: Boolean,
    showSearch: Boolean,
    lazyScope: LazyListScope
) {
    // The key function from customerKey, customers.itemCount and the item content built from the
    // same eight values are passed together, so they always describe the same customers.
    lazyScope.items(
        count = customers.itemCount,
        key = customers.itemKey { customerKey(it) },
        itemContent = CustomersListItemContent(
            customers,
            isEmpty,
            isLoading,
            onItemClicked,
            onItemLongClicked,
            viewModel,
            enabled,
            showSearch
        )
    )
}

// Pull-to-refresh container around the customer list; shows the loading, list or error
// content according to the paging refresh state.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomerListContainerWithPullToRefresh(
    listRefreshEvent: ListRefreshEvent,
    customerItems: LazyPagingItems<out Target>,
    isFabVisible:Boolean,
    onItemClicked: (Target.ContactTarget, Boolean, Boolean) -> Unit,
    onItemLongClicked: (Target.ContactTarget) -> Unit,
    onListLoaded: () -> Unit,
    onModulePermissionDenied: () -> Unit,
    viewModel: CustomerListViewModel2,
    setIsFabVisible:(Boolean) -> Unit,
    isRefreshing: Boolean,
    showSearch: Boolean,
    onAssociateItemClick: (Int) -> Unit,
    // Callback for actual refresh action (can be for list or search results)
    onRefreshTriggered: () -> Unit = { }
) {
    val lazyListState = rememberLazyListState()
    val pullRefreshState = rememberPullToRefreshState()
    // Drives the pull-to-refresh indicator and starts false. The error retry sets it true, and the
    // effect keyed on the load state clears it once the refresh leaves Loading.
    val refreshingState = remember { mutableStateOf(false) }

    // Remembered without keys, so a single connection is built on first composition and keeps the
    // lazyListState and setIsFabVisible it captured then.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * A finger moving up gives a negative y, and the 1-pixel margins ignore tiny jitter.
             * For example, y = -0.5 changes nothing, while y = -3 on a list that can still scroll
             * forward hides the FAB. At the end of the list, an upward swipe leaves the FAB as it
             * is.
             */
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
                // Returning zero consumes nothing, so the list still scrolls by the full delta.
                return Offset.Zero
            }
        }
    }

    // Runs again whenever a listRefreshEvent unequal to the previous one arrives. With
    // isConfigurationChanged false and noOfUpdatedCustomerIds 3, it calls refresh twice, resets
    // the count to 0 and scrolls to the top. With isConfigurationChanged true and a count of 0, it
    // only scrolls to the top.
    LaunchedEffect(listRefreshEvent) {
        // do not refresh the list if it is configuration changed
        if (!listRefreshEvent.isConfigurationChanged) {
            customerItems.refresh()
        }

        if (listRefreshEvent.noOfUpdatedCustomerIds != 0) {
            customerItems.refresh()
            // Writing 0 back into the event means a later run with this same object skips this
            // branch.
            listRefreshEvent.noOfUpdatedCustomerIds = 0
        }
        lazyListState.scrollToItem(0)
    }

    // clear the pull-refresh indicator once the refresh is no longer loading
    LaunchedEffect(customerItems.loadState.refresh != LoadState.Loading && refreshingState.getBooleanState()) {
        if (refreshingState.getBooleanState() && customerItems.loadState.refresh != LoadState.Loading) {
            refreshingState.setBooleanState(false)
        }
    }

    // Read once per composition; the effect below restarts only when this value differs from the
    // one read in the previous composition.
    val isLoading = viewModel.loadingState.value

    LaunchedEffect(isLoading) {
        // Re-reads the current value, so a refresh starts only when loading is true, not when it
        // turns false or null.
        if (viewModel.loadingState.value == true) {
            customerItems.refresh()
        }
    }

    // Body content While LoadState will be refreshed, Error, or Success
    when (val refreshState = customerItems.loadState.refresh) {
        is LoadState.Loading -> {
            // While the refresh is loading, neither pull box is composed, so the shimmer replaces
            // the whole list.
            CustomerListLoadingShimmer(true)
        }
        is LoadState.NotLoading -> {
            // Called directly during composition, so it runs on every recomposition while the
            // refresh state is NotLoading, not once per load.
            onListLoaded()
            PullToRefreshBox(
                modifier = Modifier.fillMaxSize(),
                isRefreshing = refreshingState.getBooleanState(),
                onRefresh = { onConfirmClick(customerItems, refreshingState) },
                state = pullRefreshState,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        pullRefreshState,
                        refreshingState.getBooleanState(),
                        Modifier.align(Alignment.TopCenter)
                    )
                },
            ) {
                // True only while a further page is being appended, not during the first load.
                val isAppendLoading = customerItems.loadState.append == LoadState.Loading
                // hideFab is fixed to false here, so this caller never gives the list its 16dp top
                // padding.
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
                isRefreshing = refreshingState.getBooleanState(),
                onRefresh = { onCancelClick(customerItems, refreshingState) },
                state = pullRefreshState,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        pullRefreshState,
                        refreshingState.getBooleanState(),
                        Modifier.align(Alignment.TopCenter)
                    )
                },
            ) {
                val currentModule = viewModel.module
                // The error message must be the exact name of an ErrorCode constant, since enum
                // valueOf throws otherwise. A null message looks up UNKNOWN_ERROR instead.
                val errType =
                    ErrorResponse.ErrorCode.valueOf(refreshState.error.message ?: "UNKNOWN_ERROR")
                val isFetching = viewModel.fetchingState.value ?: false
                // True only when the view model's entry point is FROM_CONTACT_DETAIL and the
                // module is ACCOUNTS; any other pairing gives false.
                val entryPoint = viewModel.entryPoint == "FROM_CONTACT_DETAIL" // from Contact Detail page
                        && currentModule == Module.ACCOUNTS
                ListErrorScreen(
                    currentModule,
                    ErrorResponse(errType),
                    onModulePermissionDenied,
                    isFetching,
                    onRefreshTriggered,
                    {
                        // Setting the flag before refreshing shows the indicator, and the clearing
                        // effect above resets it once the reload stops loading.
                        refreshingState.setBooleanState(true)
                        customerItems.refresh()
                    },
                    onAssociateItemClick,
                    entryPoint
                )
            }
        }
    }
}

/**
 * Draws a check mark in a circle that pops in when selected becomes true. The circle grows and
 * fades from 0 to 1 over 200 ms and the icon over 300 ms, so the check finishes 100 ms after its
 * background. Both values start at 0 when first composed selected and at 1 otherwise. Turning
 * selected false starts nothing, so both keep their last value.
 */
@Composable
internal fun SelectedImage(
  size: Int = 48,
  padding: Int = 16,
  selected: Boolean = true
) {
  val killAnimationSize = remember { Animatable(if (selected) 0f else 1f) }
  LaunchedEffect(selected) {
    if (!selected) return@LaunchedEffect
    // Snapping to 0 first restarts the pop from nothing, even if an earlier run had already
    // reached 1.
    killAnimationSize.snapTo(0f)
    killAnimationSize.animateTo(1f, tween(200))
  }
  val killAnimationIconSize = remember { Animatable(if (selected) 0f else 1f) }
  LaunchedEffect(selected) {
    if (!selected) return@LaunchedEffect
    killAnimationIconSize.snapTo(0f)
    killAnimationIconSize.animateTo(1f, tween(300))
  }
  AppTheme {
    // padding / 1.5 is a Double division, so the default box is 48 + 16 / 1.5, about 58.67 dp. The
    // circle inside stays 48 dp whatever size is and sits at the bottom centre.
    Box(Modifier.size((size + padding / 1.5).dp)) {
      Box(
        Modifier.size(48.dp)
          .align(Alignment.BottomCenter)
          .alpha(killAnimationSize.value)
          .scale(killAnimationSize.value)
          .background(appColors().selectionBackground, CircleShape)
      ) {
        Icon(
          painterResource(R.drawable.ic_check_black_24dp),
          "null",
          modifier = Modifier.align(Alignment.Center)
            .alpha(killAnimationIconSize.value)
            .scale(killAnimationIconSize.value),
          tint = Color.White
        )
      }
    }
  }
}

/**
 * These Boolean extensions only read or write value, directly or through each other. Writing a
 * Compose state schedules recomposition of the composables that read it.
 */
private fun MutableState<Boolean>.getBooleanState(): Boolean {
  return value
}

private fun MutableState<Boolean>.setBooleanState(value: Boolean) {
  this.value = value
}

private fun MutableState<Boolean>.setBooleanMutableState(value: Boolean) {
  setBooleanState(value)
}

fun MutableState<Boolean>.isShowFabIsRefreshing(): Boolean {
  return getBooleanState()
}

fun MutableState<Boolean>.setShowFabState(value: Boolean) {
  setBooleanState(value)
}

fun MutableState<Boolean>.setIsRefreshingBooleanMutableState(value: Boolean) {
  setBooleanState(value)
}

private fun MutableState<Boolean>.isShowFabBooleanMutableState(): Boolean {
  return getBooleanState()
}

fun MutableState<Boolean>.setBooleanMutableStateState(value: Boolean) {
  setBooleanState(value)
}

/**
 * Returns the current value; when read inside a composable, it subscribes that composable to later
 * changes.
 */
private fun State<Float>.isCollapsingFloat(): Float {
  return value
}

private fun State<Float>.isCollapsingSharedFloat(): Float {
  return isCollapsingFloat()
}

// Pads the FAB by the bottom system insets.
@Composable
private fun Modifier.applyFabInsets(): Modifier {
  // union takes the larger inset on each side, so the FAB sits above the keyboard while it is open
  // and above the navigation bar otherwise. only keeps just the bottom side.
  return this.windowInsetsPadding(
    WindowInsets.navigationBars
      .union(WindowInsets.ime)
      .exclude(WindowInsets.statusBars)
      .only(WindowInsetsSides.Bottom)
  )
}
