package app.customers.list3

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import app.customers.list2.CustomerListViewModel2
import app.customers.list2.CustomerListViewModel2.ContactTarget
import app.customers.list2.CustomerListViewModel2.TitleTarget
import app.customers.viewmodel.CustomersListViewModel
import app.theme.appColors
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import l5.b_2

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
    // The FAB renders only while both the scroll state and showFab allow it.
    if (getIsFabVisible() && showFab) {
        addCustomerFab(
            modifier = modifier,
            module = customerModule,
            onAddCustomerIconClicked = onAddCustomerIconClicked,
            getAlpha = getAlpha,
            isEnabled = isEnabled
        )
    }
}

private val b_2<*>.state: LoadState
    get() = i().a();

private fun CustomerListViewModel2.toStateCode() = when (this) {
    is TitleTarget -> -2137403731
    is ContactTarget -> 2289459
}

@Composable
fun CustomerImage(
    item: ContactTarget,
    size: Int = 48,
    spacing: Int = 16,
    onClick: (() -> Unit)?
) {
    // Extra room beyond the avatar for the crown. With the defaults that is 48 + 16 / 1.5 ≈ 58.67
    // dp.
    Box(
        Modifier.size((size + (spacing / 1.5)).dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Both branches clear the image's semantics. Only a non-null onClick makes it clickable.
        val imageModifier = when {
            onClick != null -> Modifier
                .align(Alignment.Center)
                .combinedClickable(onClick = { onClick() })
                .clearAndSetSemantics { }

            else -> Modifier
                .align(Alignment.Center)
                .clearAndSetSemantics { }
        }

        val id = item.customer.id.toString()
        // Contacts get initials from first and last name. Other modules pass only the company
        // name, as the last part.
        val firstName = item.customer.firstName.takeIf { item.customer.module == Module.CONTACTS }
        val lastName = item.customer.lastName.takeIf { item.customer.module == Module.CONTACTS }
        val companyName = item.customer.companyName.takeIf { item.customer.module != Module.CONTACTS }
        val initials: String = initialsOf(
            first = firstName,
            last = lastName ?: companyName,
        )

        circularLetterImage(
            modifier = imageModifier,
            id = id,
            initials = initials,
            size = size,
            cornerRadius = 16
        )

        // The crown shows only when userType equals "paid user", ignoring case.
        if (item.customer.userType.equals("paid user", ignoreCase = true)) {
            Image(
                painter = painterResource(id = R.drawable.ic_list_crown),
                contentDescription = "Paid User",
                modifier = Modifier.width(spacing.dp).align(Alignment.CenterEnd),
            )
        }
    }
}

@Composable
fun CustomersListContainerWithoutPullToRefresh(
    customerItems: b_2<CustomerListViewModel2>,
    isSearchActive: Boolean,
    showFab: Boolean,
    onAddCustomerIconClicked: () -> Unit,
    onItemClicked: (CustomerListViewModel2, Int, Int) -> Unit,
    onItemLongClicked: (CustomerListViewModel2) -> Unit,
    viewModel: CustomersListViewModel,
    isRefreshing: Boolean,
    totalCount: (Int) -> Unit = {},
    hasMore: Boolean
) {
    // Starts true, so the FAB is visible on first composition.
    val fabVisibilityState = remember { mutableStateOf(true) }
    // Reacts to every visibility flip by fading between 1 and 0 over 500 ms. It is passed on as a
    // lambda so the value is read where it is used.
    val fABAlphaState = animateFloatAsState(
        if (fabVisibilityState.value) 1f else 0f,
        label = "",
        animationSpec = tween(500),
    )
    // Hides the FAB on an upward drag and shows it again on a downward drag
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Drags of 1 px or less either way leave visibility unchanged, so tiny jitters do
                // not flicker the FAB. A negative y hides it and a positive y shows it.
                if (available.y < -1f) {
                    fabVisibilityState.value = false
                }
                if (available.y > 1f) {
                    fabVisibilityState.value = true
                }
                // Returning zero consumes nothing, so the list still scrolls by the full amount.
                // This connection only observes.
                return Offset.Zero
            }
        }
    }
    val lazyListState = rememberLazyListState()
    // The nested-scroll connection is handed to customersList, not attached here.
    val modifierWithNestedScroll = Modifier

        .fillMaxWidth()
        .background(
            color = MaterialTheme.appColors.background
        )
    Box(
        modifier = modifierWithNestedScroll,
        contentAlignment = Alignment.TopStart
    ) {
        val isLoading = customerItems.state == LoadState.Loading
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
        // The FAB is disabled while a refresh is running.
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
