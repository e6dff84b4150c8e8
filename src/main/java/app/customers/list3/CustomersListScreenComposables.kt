/*
 * Builds the Compose UI for a paged customer list, covering contacts and accounts: selectable
 * rows, loading placeholders, section headers, search results, error and empty screens, and an add
 * button that fades out while scrolling. CustomersListWithSearchScreen reads
 * viewModel.isSearchActive and picks one of two paths. The search path collects
 * viewModel.pagingFlow in CustomerSearchContentScreen. The list path goes from
 * CustomerListContentScreen through CustomerListAndFabContainer, which collects
 * viewModel.itemsFlow. Every row reads and writes the shared viewModel.selectedItems collection,
 * which holds at most 50 customers when filled through these rows. The add button's visibility
 * lives in remembered state that children read through getter lambdas rather than plain values.
 */
package app.customers.list3

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.customer.getOpenDetailsDescription
import app.customer.getTalkbackDescription
import app.customers.list2.CustomerListViewModel2
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import target.Target
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.res.painterResource
import target.Target.ContactTarget
import androidx.paging.compose.LazyPagingItems
import app.customers.list2.ListRefreshEvent
import app.customers.list2.SearchRefreshEvent
import app.analytics.ThemePrefs
import theme.AppTheme
import theme.appColors
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import theme.customColors
import theme.FluxTheme
import theme.appColors as fluxColors
import theme.appTypography as fluxTypography
import target.Target.TitleTarget
import android.view.View
import androidx.compose.runtime.setValue

@Composable
fun CustomerListFirstLine(
    item: Target.ContactTarget,
) {
    // A blank name falls back to a placeholder string. ACCOUNTS gets the account text, and every
    // other module gets the contact text.
    val customerName = item.customer.name.ifBlank {
        if (item.customer.module == Module.ACCOUNTS) {
            stringResource(R.string.no_account_name)
        } else {
            stringResource(R.string.no_contact_name)
        }
    }
    Text(
        text = customerName,
        color = appColors.primaryText,
        fontSize = 16.sp,
        textAlign = TextAlign.Start,
        lineHeight = 16.41.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * Each row keeps its own checked and expanded flags, keyed on item.customer, so they reset when
 * the row is reused for a different customer. The row's results go out through the two callbacks.
 * The Boolean pair passed to onItemClicked means (isChecked, showLimitExceedToast).
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CustomerListItem(
    item: Target.ContactTarget,
    showSecondLine: Boolean,
    onItemClicked: (Target.ContactTarget, isChecked: Boolean, showLimitExceedToast: Boolean) -> Unit,
    onItemLongClicked: (Target.ContactTarget) -> Unit,
    viewModel: CustomerListViewModel2,
    selectionEnabled: Boolean,
) {
    // The row content below uses this value with a !! assertion, so fetchingState must already
    // hold a value when a row composes.
    val isFetching = viewModel.fetchingState.observeAsState()
    var isChecked = remember(item.customer) {
        mutableStateOf(viewModel.selectedItems.contains(item.customer))
    }
    var isExpanded = remember(item.customer) {
        mutableStateOf(false)
    }
    // This runs on a long press, and on an avatar tap while nothing is selected. It first marks
    // the row checked and then settles the final state in the when. For example, with 50 customers
    // selected, pressing an unselected row clears both flags and calls onItemClicked(item, false,
    // true). Pressing an already selected row also clears both flags, but still reports through
    // the first branch, because the contains check runs before the size check.
    val onItemClickedLocal = {
        isChecked.value = true
        isExpanded.value = true
        when {
            viewModel.selectedItems.contains(item.customer) -> {
                // remove item
                isChecked.value = false
                isExpanded.value = false
                onItemClicked(item, isChecked.value, false)
            }

            // The cap is checked with ==, so it only blocks a new selection when the collection
            // holds exactly 50 items.
            viewModel.selectedItems.size == 50 -> {
                // toast
                isChecked.value = false
                isExpanded.value = false
                onItemClicked(item, false, true)
            }

            else -> {
                // select item
                viewModel.selectedItems.add(item.customer)
                onItemLongClicked(item)
            }
        }
    }
    // This runs on a plain tap, and on an avatar tap while something is already selected. With
    // selectionEnabled it uses the same add, remove or cap logic as the long-press path.
    // Otherwise, if anything is selected, it toggles this row. Only adding touches selectedItems
    // here, so an uncheck is only reported through onItemClicked with isChecked false. When
    // nothing is selected, the tap is passed on unchanged.
    val onItemLongClickedLocal = {
        when {
            // is selection
            selectionEnabled -> {
                isChecked.value = true
                isExpanded.value = true
                when {
                    viewModel.selectedItems.contains(item.customer) -> {
                        // remove item
                        isChecked.value = false
                        isExpanded.value = false
                        onItemClicked(item, isChecked.value, false)
                    }

                    viewModel.selectedItems.size == 50 -> {
                        // toast
                        isChecked.value = false
                        isExpanded.value = false
                        onItemClicked(item, false, true)
                    }

                    else -> {
                        viewModel.selectedItems.add(item.customer)
                        onItemLongClicked(item)
                    }
                }
            }
            // isSelected
            viewModel.selectedItems.size > 0 -> {
                when {
                    // The cap applies only when this tap would check the row. Unchecking is always
                    // allowed, even at 50.
                    isChecked.value.not() && viewModel.selectedItems.size == 50 -> {
                        onItemClicked(item, false, true)
                    }

                    else -> {
                        isChecked.value = isChecked.value.not()
                        isExpanded.value = isChecked.value
                        if (isChecked.value) {
                            viewModel.selectedItems.add(item.customer)
                        }
                        onItemClicked(item, isChecked.value, false)
                    }
                }
            }

            else -> {
                onItemClicked(item, isChecked.value, false)
            }
        }
    }
    // The background follows the checked flag alone. A checked row uses the selection color, and
    // any other row uses the list item color.
    val defaultColor = appColors.listItemBackground
    val color =
        when {
            isChecked.value -> appColors.selectionBackground
            else -> defaultColor
        }
    // Resources are read once here so that the semantics block can build the spoken description
    // and the open-details label.
    val res = LocalContext.current.resources
    // clearAndSetSemantics replaces the children's accessibility nodes with one description and
    // one click label. The label's action is null, so the clickable modifier below still does the
    // click. Note the wiring: a tap runs onItemLongClickedLocal and a long press runs
    // onItemClickedLocal.
    return Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            .background(color = color)
            .clearAndSetSemantics {
                contentDescription = item.customer.getTalkbackDescription(res)
                onClick(label = item.customer.getOpenDetailsDescription(res), action = null)
            }
            .combinedClickable(
                onClick = onItemLongClickedLocal,
                onLongClick = onItemClickedLocal,
            )
            .padding(start = 16.dp, top = 16.dp, bottom = 16.dp),
    ) {
        // The check mark shows only while fetchingState is true, this row is checked and the
        // shared selection is not empty. In any other case the row's flags are cleared during
        // composition, so a checked row reverts to the default background on the next
        // recomposition.
        if (isFetching.value!! && isChecked.value && viewModel.selectedItems.isNotEmpty()) {
            SelectedImage(selected = isExpanded.value)
        } else {
            isChecked.value = false
            isExpanded.value = false
            when (viewModel.module) {
                // Only contact avatars are clickable. With an empty selection the avatar starts a
                // selection, and otherwise it toggles this row. Account avatars get no click
                // handler.
                Module.CONTACTS -> CustomerImage(
                    item = item,
                    onClick = {
                        when {
                            viewModel.selectedItems.isEmpty() -> {
                                onItemClickedLocal()
                            }

                            else -> {
                                onItemLongClickedLocal()
                            }
                        }
                    }
                )

                else -> CustomerImage(
                    item = item,
                    onClick = null,
                )
            }
        }
        // The text column fills the row height, which the Row's IntrinsicSize.Min sets to the
        // tallest child, so the lines center against the avatar.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(start = 16.dp, top = 8.dp, end = 8.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            CustomerListFirstLine(item = item)
            CustomerListSecondLine(item = item, showPrimaryBadge = showSecondLine)
        }
    }
}

/**
 * Shows one placeholder row, or three when showShimmer is true. All rows share one Brush from
 * shimmerBrush, so they paint with the same brush instance.
 */
@Composable
fun CustomerListLoadingShimmer(
    showShimmer: Boolean,
) {
    return Column(
        modifier = Modifier
            .fillMaxSize()
            .background(appColors.screenBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val brush = shimmerBrush()
        CustomerListLoadingShimmerItem(brush = brush)
        if (showShimmer) {
            CustomerListLoadingShimmerItem(brush = brush)
            CustomerListLoadingShimmerItem(
                brush = brush,
            )
        }
    }
}

@Composable
fun CustomerListSecondLine(item: ContactTarget, showPrimaryBadge: Boolean) {
    // The contact number line appears only for a non-blank number. The !! relies on the
    // isNullOrBlank check just above.
    if (!item.customer.contactNumber.isNullOrBlank()) {
        Text(
            text = item.customer.contactNumber!!,
            color = appColors.secondaryText,
            fontSize = 14.sp,
            lineHeight = (15.23).sp,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
    // The badge needs both the caller's flag and the customer's primary-association flag.
    if (showPrimaryBadge && item.customer.isPrimaryAssociatedCustomer) {
        Text(
            text = "Primary",
            color = appColors.secondaryText,
            fontSize = 14.sp,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * The search screen pages through viewModel.pagingFlow and restarts paging whenever
 * searchQueryLive emits a new event. Both error branches build a NOT_FOUND response. As a result,
 * the error screen shows the no-contacts or no-accounts text and never calls
 * onModulePermissionDenied from here.
 */
@Composable
fun CustomerSearchContentScreen(
    viewModel: CustomerListViewModel2,
    isSearching: Boolean,
    onAddCustomerIconClicked: () -> Unit,
    onItemClicked: (Target.ContactTarget, Boolean, Boolean) -> Unit,
    onItemLongClicked: (Target.ContactTarget) -> Unit,
    onModulePermissionDenied: () -> Unit,
    isRefreshing: Boolean,
    showSearch: Boolean,
    onIndexChanged: (Int) -> Unit = {},
) {
    val lazyPagingItems = viewModel.pagingFlow.collectAsLazyPagingItems()
    // The initial empty, non-server event keeps the screen usable before the LiveData emits. It
    // also makes the first composition trigger one refresh.
    val searchEvent by viewModel.searchQueryLive.observeAsState(
        initial = SearchRefreshEvent(query = "", serverRefresh = false)
    )

    val module = viewModel.module
    val loadState = remember { mutableStateOf<LoadState?>(null) }
    // This is keyed on the event object, so a new event with the same query still refreshes, as
    // long as it is not equal to the previous one.
    LaunchedEffect(searchEvent) {
        lazyPagingItems.refresh()
    }
    Column {
        // The progress bar appears only for server-side refreshes. Local query refreshes load
        // without it.
        if (searchEvent.serverRefresh &&
            lazyPagingItems.loadState.refresh is LoadState.Loading
        ) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = appColors.progressIndicator,
                trackColor = MaterialTheme.colorScheme.primary
            )
        }

        when {
            // Worked case: a refresh fails, so the effect below stores Error. The next query sets
            // refresh to Loading, and the second branch keeps the error screen showing. Only when
            // refresh settles to NotLoading does the effect store it and the list come back.
            lazyPagingItems.loadState.refresh is LoadState.Error -> ListErrorScreen(
                module = module,
                ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND),
                onModulePermissionDenied = onModulePermissionDenied
            )

            // Not yet loaded → show last error (from UI state)
            lazyPagingItems.loadState.refresh is LoadState.Loading && loadState.value is LoadState.Error -> ListErrorScreen(
                module = module,
                ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND),
                onModulePermissionDenied = onModulePermissionDenied
            )

            else -> CustomersListContainerWithoutPullToRefresh(
                lazyPagingItems,
                isSearching,
                false,
                onAddCustomerIconClicked,
                onItemClicked,
                onItemLongClicked,
                viewModel,
                isRefreshing,
                onIndexChanged,
                showSearch
            )
        }
        // Remember the last finished refresh state so an error stays visible while reloading
        LaunchedEffect(lazyPagingItems.loadState.refresh) {
            // Loading states are skipped, so loadState only ever holds the last settled result,
            // either NotLoading or Error.
            if (lazyPagingItems.loadState.refresh !is LoadState.Loading) {
                loadState.value = lazyPagingItems.loadState.refresh
            }
        }
    }
}

@Composable
fun CustomerListLoadingShimmerItem(
    brush: Brush,
) {
    // The placeholder row is 74 dp tall inside 8 dp vertical padding. It has two stacked bars, 190
    // dp and 130 dp wide, on the left. The weighted spacer pushes a 28 dp bar to the right edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 8.dp)
            .height(74.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column {
            Spacer(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .height(16.dp)
                    .width(190.dp)
                    .clip(RoundedCornerShape(1000.dp))
                    .background(brush)
            )

            Spacer(
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 5.dp)
                    .height(16.dp)
                    .width(130.dp)
                    .clip(RoundedCornerShape(1000.dp))
                    .background(brush)
            )
        }
        Spacer(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
        )
        Spacer(
            modifier = Modifier
                .padding(top = 17.dp, bottom = 5.dp)
                .height(16.dp)
                .width(28.dp)
                .align(Alignment.CenterVertically)
                .clip(RoundedCornerShape(1000.dp))
                .background(brush)
        )
    }
}

/**
 * The add button is composed only while both the live visibility getter and showFab are true.
 * isEnabled is forwarded unchanged as addCustomerFab's hideFab argument. getAlpha is passed on as
 * a lambda, so the animated value is read inside addCustomerFab and not here.
 */
@Composable
fun AddCustomerFABContainer(
    getIsFabVisible: () -> Boolean,
    modifier: Modifier = Modifier,
    showFab: Boolean,
    customerModule: Module,
    onAddCustomerIconClicked: () -> Unit,
    getAlpha: () -> Float,
    isEnabled: Boolean
) {
    if (getIsFabVisible() && showFab) {
        addCustomerFab(
            modifier = modifier,
            module = customerModule,
            onAddCustomerIconClicked = onAddCustomerIconClicked,
            getAlpha = getAlpha,
            hideFab = isEnabled
        )
    }
}

/**
 * This is shorthand for the pager's refresh load state.
 */
private val LazyPagingItems<*>.state: LoadState
    get() = loadState.refresh

/**
 * Maps each Target subtype to a fixed integer. The when has no else branch, so a new Target
 * subtype would have to be added here to compile.
 */
private fun Target.toStateCode() = when (this) {
    is TitleTarget -> -2137403731
    is ContactTarget -> 2289459
}

/**
 * Draws a letter avatar inside a box larger than the avatar, leaving room for the paid-user badge.
 * With the defaults, the box is 48 + 16 / 1.5, about 58.7 dp. The avatar centers in it, and the
 * badge sits at the center end, 16 dp wide.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CustomerImage(
    item: ContactTarget,
    size: Int = 48,
    spacing: Int = 16,
    onClick: (() -> Unit)?
) {
    Box(
        Modifier.size((size + (spacing / 1.5)).dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Both modifier variants clear the avatar's semantics, because the row already gives one
        // combined accessibility description.
        val imageModifier = when {
            onClick != null -> Modifier
                .align(Alignment.Center)
                .combinedClickable(onClick = { onClick() })
                .clearAndSetSemantics { }

            else -> Modifier
                .align(Alignment.Center)
                .clearAndSetSemantics { }
        }

        // The customer id string is passed to circularLetterImage as its key.
        val id = item.customer.customerId.toString()
        // Contacts build initials from their first and last names. Any other module passes a null
        // first name and uses the company name in the last-name slot.
        val firstName = item.customer.firstName.takeIf { item.customer.module == Module.CONTACTS }
        val lastName = item.customer.lastName.takeIf { item.customer.module == Module.CONTACTS }
        val companyName = item.customer.name.takeIf { item.customer.module != Module.CONTACTS }
        val initials: String = initialsOf(
            firstName = firstName,
            lastName = lastName ?: companyName,
        )

        circularLetterImage(
            modifier = imageModifier,
            key = id,
            nameInitials = initials,
            size = size,
            textSize = 16
        )

        // The badge depends on a case-insensitive match of the customer type against "paid user".
        if (item.customer.type.equals("paid user", ignoreCase = true)) {
            Image(
                painter = painterResource(id = R.drawable.ic_list_crown),
                contentDescription = "Paid User",
                modifier = Modifier.width(spacing.dp).align(Alignment.CenterEnd),
            )
        }
    }
}

/**
 * Hosts the paged list in a Box, with the optional add button drawn over its bottom end. Scroll
 * deltas from the list flip a visibility flag, and the button's alpha animates toward 1 or 0 over
 * 500 ms. Unlike the other list path, this one has no pull-to-refresh.
 */
@Composable
fun CustomersListContainerWithoutPullToRefresh(
    customerItems: LazyPagingItems<out Target>,
    isSearchActive: Boolean,
    showFab: Boolean,
    onAddCustomerIconClicked: () -> Unit,
    onItemClicked: (Target.ContactTarget, Boolean, Boolean) -> Unit,
    onItemLongClicked: (Target.ContactTarget) -> Unit,
    viewModel: CustomerListViewModel2,
    isRefreshing: Boolean,
    totalCount: (Int) -> Unit = {},
    hasMore: Boolean
) {
    val fabVisibilityState = remember { mutableStateOf(true) }
    val fABAlphaState = animateFloatAsState(
        if (fabVisibilityState.value) 1f else 0f,
        label = "",
        animationSpec = tween(500),
    )
    // Hides the FAB on an upward drag and shows it again on a downward drag
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Deltas of 1 px or less in either direction leave the flag unchanged, so small
                // jitter does not toggle the button.
                if (available.y < -1f) {
                    fabVisibilityState.value = false
                }
                if (available.y > 1f) {
                    fabVisibilityState.value = true
                }
                // Returning Offset.Zero consumes nothing, so the list still receives the whole
                // scroll.
                return Offset.Zero
            }
        }
    }
    // The list state is remembered here, so the scroll position survives recomposition of this
    // container.
    val lazyListState = rememberLazyListState()
    val modifierWithNestedScroll = Modifier

        .fillMaxWidth()
        .background(
            color = appColors.background
        )
    Box(
        modifier = modifierWithNestedScroll,
        contentAlignment = Alignment.TopStart
    ) {
        // LoadState.Loading is a singleton object, so this equality check matches exactly while
        // the refresh is loading.
        val isLoading = customerItems.state == LoadState.Loading
        // The scroll connection goes to customersList. The Box modifier above adds no
        // nested-scroll handling of its own.
        customersList(
            lazyListState,
            nestedScrollConnection,
            customerItems,
            false,
            isSearchActive,
            isLoading,
            onItemClicked,
            onItemLongClicked,
            viewModel,
            isRefreshing,
            totalCount,
            hasMore,
        )
        // The add button is disabled while a refresh is running, through isEnabled =
        // !isRefreshing.
        if (showFab) {
            AddCustomerFABContainer(
                getIsFabVisible = {
                    fabVisibilityState.value
                },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 16.dp, bottom = 16.dp),
                showFab = showFab,
                customerModule = viewModel.module,
                onAddCustomerIconClicked = onAddCustomerIconClicked,
                getAlpha = { fABAlphaState.value },
                isEnabled = !isRefreshing
            )
        }
    }

}

/**
 * Joins the pull-to-refresh list with the add button. The add button is drawn after the list, so
 * it stays above the list content. Here isLoading decides whether the add button is composed at
 * all, and !isFABEnabled is passed on as its hideFab argument.
 */
@Composable
fun CustomerListAndFabContainer(
    listRefreshEvent: ListRefreshEvent,
    customerItems: LazyPagingItems<out Target>,
    shouldShowFab: Boolean,
    isLoading: Boolean,
    onAddCustomerIconClicked: () -> Unit,
    onItemClicked: (Target.ContactTarget, Boolean, Boolean) -> Unit,
    onItemLongClicked: (Target.ContactTarget) -> Unit,
    onListLoaded: () -> Unit,
    onModulePermissionDenied: () -> Unit,
    getIsFabVisible: () -> Boolean,
    getAlpha: () -> Float,
    viewModel: CustomerListViewModel2,
    setIsFabVisible: (Boolean) -> Unit,
    isFABEnabled: Boolean,
    isSearchEnabled: Boolean,
    search: (Int) -> Unit = {},
    onAddFabClicked: () -> Unit = {}
) {
    // The list fills the screen; the add button sits at its bottom end
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(appColors.backgroundColor)
    ) {
        // Arguments are passed by position, so their order must match
        // CustomerListContainerWithPullToRefresh's parameter list.
        CustomerListContainerWithPullToRefresh(
            listRefreshEvent,
            customerItems,
            shouldShowFab,
            onItemClicked,
            onItemLongClicked,
            onListLoaded,
            onModulePermissionDenied,
            viewModel,
            setIsFabVisible,
            isFABEnabled,
            isSearchEnabled,
            search,
            onAddFabClicked
        )
        AddCustomerFABContainer(
            getIsFabVisible,
            Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 16.dp, bottom = 16.dp),
            isLoading,
            viewModel.module,
            onAddCustomerIconClicked,
            getAlpha,
            !isFABEnabled
        )
    }
}

/**
 * Both branches are wrapped in the theme, so the theme settings are read on every recomposition of
 * this screen.
 */
@Composable
fun CustomersListWithSearchScreen(
    viewModel: CustomerListViewModel2,
    onAddCustomerIconClicked: () -> Unit,
    isLoading: Boolean,
    isFABEnabled: Boolean,
    onCustomerItemClicked: (Target.ContactTarget, Boolean, Boolean) -> Unit,
    onCustomerItemLongClicked: (Target.ContactTarget) -> Unit,
    onListLoaded: () -> Unit,
    onModulePermissionDenied: () -> Unit,
    isSearchEnabled: Boolean,
    onAddFabClicked: () -> Unit = {},
    search: (Int) -> Unit = {},
    isSearchBarVisible: Boolean
) {
    // Shows the search screen while search is active, otherwise the list screen
    theme.flux.FluxTheme(ThemePrefs.isDarkMode) {
        // Comparing with == true treats a null LiveData value as inactive, which shows the list
        // screen.
        if (viewModel.isSearchActive.observeAsState(false).value == true) {
            // By position, isLoading fills isSearching, isSearchEnabled fills isRefreshing,
            // isSearchBarVisible fills showSearch and search fills onIndexChanged.
            CustomerSearchContentScreen(
                viewModel,
                isLoading,
                onAddCustomerIconClicked,
                onCustomerItemClicked,
                onCustomerItemLongClicked,
                onModulePermissionDenied,
                isSearchEnabled,
                isSearchBarVisible,
                search
            )
        } else {
            // By position, isLoading fills isRowSelectionMode and isFABEnabled fills
            // allowMultiSelection. In the same way, isSearchEnabled fills listHasData,
            // isSearchBarVisible fills isDashboardEnabled, search fills onIndexSelected and
            // onAddFabClicked fills onSearchClicked.
            CustomerListContentScreen(
                viewModel,
                onAddCustomerIconClicked,
                isLoading,
                isFABEnabled,
                onCustomerItemClicked,
                onCustomerItemLongClicked,
                onListLoaded,
                onModulePermissionDenied,
                isSearchEnabled,
                isSearchBarVisible,
                search,
                onAddFabClicked
            )
        }
    }
}

// This excerpt holds part of the customers list screen's composables: the
// header row, the list error and empty-state screen, and small state helpers.

private fun setBooleanState(state: MutableState<Boolean>, v: Boolean) {
    state.value = v
}

@Composable
fun HeaderItem(header: TitleTarget) {
    // The section header spans the full width, with 12 dp side padding, 16 dp above and 10 dp
    // below.
    val m = Modifier.fillMaxWidth()
    val composerModifier = m.padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 10.dp)
    // Blank titles stay as they are, and any other title is upper-cased. Kotlin's uppercase() uses
    // the invariant locale, so the result does not depend on the device language.
    val displayTitle = if (header.title.isBlank()) header.title else header.title.uppercase()

    Text(
        text = displayTitle,
        modifier = composerModifier,
        fontSize = 16.sp,
        lineHeight = 18.75.sp,
        fontWeight = FontWeight.Medium,
        color = customColors.secondaryText,
        textAlign = TextAlign.Start,
        maxLines = 1,
    )
}

/**
 * Sets the flag before asking the pager to reload, so any observer of doAsync already sees true
 * when the refresh starts.
 */
internal fun onConfirmClick(sndoSelectionMode: LazyPagingItems<*>, doAsync: MutableState<Boolean>) {
    setBooleanState(doAsync, true)
    sndoSelectionMode.refresh()
}

/**
 * Same steps as onConfirmClick: the flag is set to true, then the pager refreshes.
 */
internal fun onCancelClick(sndoSelectionMode: LazyPagingItems<*>, doAsync: MutableState<Boolean>) {
    setBooleanState(doAsync, true)
    sndoSelectionMode.refresh()
}

/**
 * Draws one of two full-screen states. With isPrimaryEmptyState it shows the filter's "no results"
 * text plus two actions. Otherwise it shows an icon and a message chosen from the module and error
 * code. The error code is read only in the second state.
 */
@Composable
fun ListErrorScreen(
    module: Module,
    error: ErrorResponse,
    onModulePermissionDenied: () -> Unit,
    isPrimaryEmptyState: Boolean = false,
    onPrimaryAction: () -> Unit = {},
    onSecondaryAction: () -> Unit = {},
    onTabSelected: ((Int) -> Unit)? = null,
    showAssociateButton: Boolean = false,
) {
    if (isPrimaryEmptyState) {
        FluxTheme {
            Column(
                modifier = Modifier.background(fluxColors().screenBackground).fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title fills the filter message with the module's plural title, and the
                // description below uses the lowercased singular name.
                Text(
                    modifier = Modifier.padding(top = 16.dp, start = 32.dp, end = 32.dp, bottom = 8.dp),
                    text = stringResource(R.string.common_activity_filter_no_result_message, stringResource(if (module == Module.ACCOUNTS) R.string.title_accounts else R.string.title_contacts)),
                    color = fluxColors().primaryText,
                    textAlign = TextAlign.Center,
                    style = fluxTypography().heading,
                )
                val moduleNameLowercase = stringResource(
                    if (module == Module.ACCOUNTS) R.string.common_account else R.string.common_contact
                ).lowercase()
                Text(
                    modifier = Modifier.padding(top = 0.dp, start = 32.dp, end = 32.dp, bottom = 8.dp),
                    text = stringResource(R.string.common_activity_filter_no_result_description, moduleNameLowercase),
                    color = fluxColors().secondaryText,
                    textAlign = TextAlign.Center,
                    style = fluxTypography().body,
                )

                // Both action buttons share a 32 dp height and 12 dp side padding. The 1 dp
                // minimum size overrides the button's default minimum so that this height can
                // apply.
                TextButton(
                    onClick = onPrimaryAction,
                    modifier = Modifier.defaultMinSize(minWidth = 1.dp, minHeight = 1.dp).height(32.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
                ) {
                    Text("")
                }
                TextButton(
                    onClick = onSecondaryAction,
                    modifier = Modifier.defaultMinSize(minWidth = 1.dp, minHeight = 1.dp).height(32.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
                ) {
                    Text(text = "" )
                }
            }
        }
    } else {
        // The permission callback runs during composition, so it fires each time this branch
        // composes with PERMISSION_DENIED.
        if (error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED) {
            onModulePermissionDenied()
        }
        // The message is chosen from two questions. Example: ACCOUNTS with NOT_FOUND gives
        // common_no_accounts, and CONTACTS with PERMISSION_DENIED gives contacts_no_permission.
        val resId = if (error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED) {
            if (module == Module.ACCOUNTS) R.string.common_account_no_permission_message else R.string.contacts_no_permission
        } else {
            if (module == Module.ACCOUNTS) R.string.common_no_accounts else R.string.common_no_contacts
        }
        FluxTheme {
            Column(
                modifier = Modifier
                    .background(fluxColors().screenBackground).fillMaxSize().padding(horizontal = 40.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon checks for CONTACTS, while the message above checks for ACCOUNTS.
                val emptyIconId = if (module == Module.CONTACTS) {
                    R.drawable.ic_no_contacts
                } else {
                    R.drawable.ic_no_accounts
                }
                val painter = painterResource(id = emptyIconId)
                Image(painter = painter, contentDescription = "Contact")
                Text(
                    text = stringResource(resId),
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    color = fluxColors().primaryText,
                    textAlign = TextAlign.Center,
                    style = fluxTypography().heading,
                )
                if (showAssociateButton) {
                    // When onTabSelected is null, the button click does nothing.
                    Text(
                        text = stringResource(R.string.associate_primary_account_description),
                        color = fluxColors().secondaryText,
                        textAlign = TextAlign.Center,
                        style = fluxTypography().body,
                    )
                    // A click passes the tab index 3 to onTabSelected.
                    TextButton(
                        onClick = { onTabSelected?.invoke(3) },
                        modifier = Modifier.padding(top = 8.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.textButtonColors(
                            containerColor = Color.Transparent,
                            contentColor = fluxColors().accent,
                            disabledContainerColor = Color.Transparent,
                            disabledContentColor = fluxColors().disabledText,
                        ),
                    ) {
                        Text("")
                    }
                }
            }
        }
    }
}

/**
 * Live-data + pager driven list/FAB container for Customers.
 */
@Composable
fun CustomerListContentScreen(
    viewModel: CustomerListViewModel2,
    onAddCustomerIconClicked: () -> Unit,
    isRowSelectionMode: Boolean,
    allowMultiSelection: Boolean,
    onItemClicked: (Target.ContactTarget, Boolean, Boolean) -> Unit,
    onItemLongClicked: (Target.ContactTarget) -> Unit,
    onListLoaded: () -> Unit,
    onModulePermissionDenied: () -> Unit,
    listHasData: Boolean,
    isDashboardEnabled: Boolean,
    onIndexSelected: (Int) -> Unit = {},
    onSearchClicked: () -> Unit = {}
) {
    // The add button's visibility flag lives here, and CustomerListAndFabContainer's children
    // change it through the setter. The alpha eases between 0 and 1 over 500 ms.
    var fabVisibilityFlag by remember { mutableStateOf(true) }
    val fabVisibilitySetter: (Boolean) -> Unit = { fabVisibilityFlag = it }
    val fabVisibilityProgress by animateFloatAsState(
        targetValue = if (fabVisibilityFlag) 1f else 0f,
        animationSpec = tween(500),
        label = ""
    )

    // Pagination
    val customers = viewModel.itemsFlow.collectAsLazyPagingItems()

    // Live data
    val filterDataContainer = viewModel.filterLive.observeAsState(viewModel.createDefaultFilter())
    // Reset FAB to visible on any state change
    LaunchedEffect(filterDataContainer.value) {
        fabVisibilityFlag = true
    }

    // This cast requires every value on filterLive, and the default filter, to be a
    // ListRefreshEvent. Any other type throws a ClassCastException here.
    val listRefreshEvent = filterDataContainer.value as ListRefreshEvent

    // These getters read the state only when called, so the read, and any recomposition it
    // triggers, happens where the value is used.
    val fabVisibleProvider = { fabVisibilityFlag }
    val fabProgressProvider = { fabVisibilityProgress }

    // isRowSelectionMode becomes shouldShowFab, allowMultiSelection becomes isLoading, and
    // listHasData becomes isFABEnabled. The container then shows the add button according to
    // isLoading.
    CustomerListAndFabContainer(
        listRefreshEvent = listRefreshEvent,
        customerItems = customers,
        shouldShowFab = isRowSelectionMode,
        isLoading = allowMultiSelection,
        onAddCustomerIconClicked = onAddCustomerIconClicked,
        onItemClicked = onItemClicked,
        onItemLongClicked = onItemLongClicked,
        onListLoaded = onListLoaded,
        onModulePermissionDenied = onModulePermissionDenied,
        getIsFabVisible = fabVisibleProvider,
        getAlpha = fabProgressProvider,
        viewModel = viewModel,
        setIsFabVisible = fabVisibilitySetter,
        isFABEnabled = listHasData,
        isSearchEnabled = isDashboardEnabled,
        search = onIndexSelected,
        onAddFabClicked = onSearchClicked
    )
}
