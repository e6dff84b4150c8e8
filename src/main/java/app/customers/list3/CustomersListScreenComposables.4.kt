package app.customers.list3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.customers.list2.CustomerListViewModel2
import app.customers.list2.ListRefreshEvent
import l5.b_2
import settings.ThemeSettings
import theme.AppTheme
import theme.appColors

/**
 * Sizes the layers to the full screen with the theme background behind them.
 */
@Composable
fun CustomerListAndFabContainer(
    listRefreshEvent: ListRefreshEvent,
    customerItems: b_2,
    shouldShowFab: Boolean,
    isLoading: Boolean,
    onAddCustomerIconClicked: () -> Unit,
    onItemClicked: (item: Any?, dataValue: Any?, position: Any?) -> Unit,
    onItemLongClicked: (item: Int?) -> Unit,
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
            .background(MaterialTheme.appColors.backgroundColor)
    ) {
        // The list gets setIsFabVisible, while the button below reads it back through
        // getIsFabVisible.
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
        // Drawn after the list so it sits on top of it. It receives the inverse of isFABEnabled,
        // not the flag itself, and visibility and alpha come in as lambdas rather than plain
        // values.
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
 * Both branches are wrapped in AppTheme, so ThemeSettings is read on every recomposition of this
 * screen.
 */
@Composable
fun CustomersListWithSearchScreen(
    viewModel: CustomerListViewModel2,
    onAddCustomerIconClicked: () -> Unit,
    isLoading: Boolean,
    isFABEnabled: Boolean,
    onCustomerItemClicked: (item: Any?, dataValue: Any?, position: Any?) -> Unit,
    onCustomerItemLongClicked: (item: Int?) -> Unit,
    onListLoaded: () -> Unit,
    onModulePermissionDenied: () -> Unit,
    isSearchEnabled: Boolean,
    onAddFabClicked: () -> Unit = {},
    search: (Int) -> Unit = {},
    isSearchBarVisible: Boolean
) {
    // Shows the search screen while search is active, otherwise the list screen
    AppTheme(
        ThemeSettings.isDarkMode,
        ThemeSettings.themeColor,
        ThemeSettings.fonts
    ) {
        // Treated as inactive until the LiveData emits; each change swaps the whole content
        // between search and list.
        if (viewModel.isSearchActive.observeAsState(false).value == true) {
            SearchContentScreen(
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
            // Only this branch receives isFABEnabled, onListLoaded and onAddFabClicked; the search
            // screen has no load callback.
            invokeListContentWithDefaults(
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
