package app.customers.list3

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Brush
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.zoho.support.coroutinebase.domain.model.ErrorResponse

@Composable
fun CustomerListSecondLine(item: ContactTarget, showPrimaryBadge: Boolean) {
    // A null or blank phone adds no row, so no empty line takes up space.
    if (!item.customer.phone.isNullOrBlank()) {
        Text(
            text = item.customer.phone,
            color = MaterialTheme.appColors.secondaryText,
            fontSize = 14.sp,
            lineHeight = (15.23).sp,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
    // The badge needs both the caller's flag and the customer being primary.
    if (showPrimaryBadge && item.customer.isPrimary) {
        Text(
            text = "Primary",
            color = MaterialTheme.appColors.secondaryText,
            fontSize = 14.sp,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
fun CustomerSearchContentScreen(
    viewModel: CustomerListViewModel2,
    isSearching: Boolean,
    onAddCustomerIconClicked: () -> Unit,
    onItemClicked: (Contact, Int, Boolean) -> Unit,
    onItemLongClicked: (Contact) -> Unit,
    onModulePermissionDenied: () -> Unit,
    isRefreshing: Boolean,
    showSearch: Boolean,
    onIndexChanged: (Int) -> Unit = {},
) {
    val lazyPagingItems = viewModel.pagingFlow.collectAsLazyPagingItems()
    val searchEvent by viewModel.searchQueryLive.observeAsState(
        initial = SearchRefreshEvent(raw = "", serverRefresh = false)
    )

    val module = viewModel.getModule()
    // Null until the first refresh finishes. Only the effect below writes it, and it never stores
    // Loading, so it holds NotLoading, Error or null.
    val loadState = remember { mutableStateOf<LoadState?>(null) }
    // Runs on first composition and again each time searchEvent changes, so every new search event
    // reloads the paged list.
    LaunchedEffect(searchEvent) {
        lazyPagingItems.refresh()
    }
    Column {
        // The bar appears only for events that ask for a server refresh, and only while that
        // refresh is loading.
        if (searchEvent.serverRefresh &&
            lazyPagingItems.loadState.refresh is LoadState.Loading
        ) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.appColors.progressIndicator,
                trackColor = MaterialTheme.colorScheme.primary
            )
        }

        when {
            lazyPagingItems.loadState.refresh is LoadState.Error -> listErrorScreen(
                module = module,
                ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND),
                onRetry = onModulePermissionDenied
            )

            // Not yet loaded → show last error (from UI state)
            lazyPagingItems.loadState.refresh is LoadState.Loading && loadState.value is LoadState.Error -> listErrorScreen(
                module = module,
                ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND),
                onRetry = onModulePermissionDenied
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
            // Skipping Loading keeps the previous outcome, which lets the Loading-and-Error branch
            // above keep the error screen up during a retry.
            if (lazyPagingItems.loadState.refresh !is LoadState.Loading) {
                loadState.value = lazyPagingItems.loadState.refresh
            }
        }
    }
}

/**
 * Placeholder row shaped like a customer row. The vertical padding sits outside the 74dp height,
 * so the row takes 8 + 74 + 8 = 90dp.
 */
@Composable
fun CustomerListLoadingShimmerItem(
    brush: Brush,
) {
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
        // This weighted spacer takes all remaining width and pushes the short trailing bar to the
        // right edge.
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
