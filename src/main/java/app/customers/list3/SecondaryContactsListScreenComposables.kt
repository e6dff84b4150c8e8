/*
 * Composables for a paged, selectable list of secondary contacts, with a shimmer placeholder, a
 * search mode and an error state. SecondaryContactsListWithSearchScreen reads the view model and
 * picks the search path or the filtered-list path. Both paths end in
 * SecondaryContactsListContainer, then SecondaryContactsList, which draws one
 * SecondaryContactListItem per loaded contact. The Paging refresh state decides between shimmer,
 * list and error, and an append in progress shows a progress bar under the last row. A row starts
 * selected when its customerId is in the given id set, then keeps its own toggled flag and reports
 * each tap through onItemClicked.
 */
package app.customers.list3

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey
import app.customers.list2.CustomerListViewModel
import app.customers.list2.SearchRefreshEvent
import app.analytics.ThemePrefs
import theme.AppTheme
import theme.appColors
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import androidx.compose.foundation.clickable
import target.Target
import androidx.compose.material.icons.filled.Check
import androidx.compose.foundation.layout.navigationBarsPadding

@Composable
@Suppress("FunctionName")
fun SecondaryContactsListLoadingShimmer() {
  // Creates the brush once and passes the same instance to all three placeholder rows, so the
  // placeholder shows three fixed rows whatever the page size.
  Column(modifier = Modifier.fillMaxWidth().fillMaxHeight()) {
    val brush = shimmerBrush()
    SecondaryContactsListLoadingShimmerItem(brush = brush)
    SecondaryContactsListLoadingShimmerItem(brush = brush)
    SecondaryContactsListLoadingShimmerItem(brush = brush)
  }
}

@Composable
fun SecondaryContactsListLoadingShimmerItem(brush: Brush) {
  // Each placeholder row is 74dp tall inside 8dp of vertical padding. It holds two stacked bars,
  // 190dp and 130dp wide, plus a 28dp bar at the right edge.
  Row(
    modifier =
      Modifier.fillMaxWidth()
        .padding(vertical = 8.dp)
        .height(74.dp)
        .padding(horizontal = 16.dp),
    verticalAlignment = Alignment.Top,
  ) {
    Column {
      Spacer(
        modifier =
          Modifier.padding(top = 16.dp)
            .height(16.dp)
            .width(190.dp)
            .clip(RoundedCornerShape(1000.dp))
            .background(brush = brush)
      )
      Spacer(
        modifier =
          Modifier.padding(top = 8.dp, bottom = 5.dp)
            .height(16.dp)
            .width(130.dp)
            .clip(RoundedCornerShape(1000.dp))
            .background(brush = brush)
      )
    }
    // The weighted spacer takes all leftover width, which pushes the last bar to the row's end.
    Spacer(modifier = Modifier.fillMaxHeight().weight(1f))
    Spacer(
      modifier =
        Modifier.padding(top = 17.dp, bottom = 5.dp)
          .height(16.dp)
          .width(28.dp)
          .align(Alignment.Top)
          .clip(RoundedCornerShape(1000.dp))
          .background(brush = brush)
    )
  }
}

/**
 * Chooses what to show from the refresh load state alone: shimmer while loading, the list when
 * idle, an error screen on failure. Appends do not replace the list.
 */
@Suppress("FunctionName")
@Composable
fun SecondaryContactsListScreen(
  customerItems: LazyPagingItems<Target.ContactTarget>,
  selectedSecondaryContactIds: Set<Long>,
  onItemClicked: (Target.ContactTarget, isSelected: Boolean) -> Unit,
  onModulePermissionDenied: () -> Unit,
) {
  val refreshState = customerItems.loadState.refresh
  when (refreshState) {
    is LoadState.Loading -> {
      SecondaryContactsListLoadingShimmer()
    }

    is LoadState.NotLoading -> {
      // While the next page is appending, this flag makes the list draw a progress bar after its
      // last row.
      val isLoadingMore = customerItems.loadState.append is LoadState.Loading
      SecondaryContactsListContainer(
        contactItems = customerItems,
        showDivider = isLoadingMore,
        selectedSecondaryContactIds = selectedSecondaryContactIds,
        onItemClicked = onItemClicked,
      )
    }

    is LoadState.Error -> {
      // The throwable's message is read as the name of an ErrorResponse.ErrorCode constant. A null
      // message falls back to the name "UNKNOWN_ERROR".
      var errorResponse =
        ErrorResponse(
          errorCode =
            ErrorResponse.ErrorCode.valueOf(refreshState.error.message ?: "UNKNOWN_ERROR")
        )
      SecondaryContactsListLoadingError(
        error = errorResponse,
        onModulePermissionDenied = onModulePermissionDenied,
      )
    }
  }
}


@Composable
fun SecondaryContactsListWithSearchScreen(
  viewModel: CustomerListViewModel,
  onContactItemClicked: (Target.ContactTarget, isSelected: Boolean) -> Unit,
  onModulePermissionDenied: () -> Unit,
) {
  // Applies the app theme, with dark mode taken from ThemePrefs.
  theme.flux.FluxTheme(ThemePrefs.isDarkMode) {
    // A true value from loadingState selects search mode. Before the LiveData emits, the default
    // of false shows the filtered list.
    val searchText = viewModel.loadingState.observeAsState(false)
    if (searchText.value) {
      SecondaryContactsSearchScreen(
        searchResults = viewModel.pagingData.collectAsLazyPagingItems(),
        listRefreshEvent = viewModel.searchState.observeAsState(SearchRefreshEvent(
          query = "", serverRefresh = false)),
        selectedSecondaryContactIds = viewModel.expandedItems.keys,
        onItemClicked = onContactItemClicked,
        onModulePermissionDenied = onModulePermissionDenied,
      )
    } else {
      SecondaryContactsListScreen(
        customerItems = viewModel.filteredPagingData.collectAsLazyPagingItems(),
        selectedSecondaryContactIds = viewModel.expandedItems.keys,
        onItemClicked = onContactItemClicked,
        onModulePermissionDenied = onModulePermissionDenied,
      )
    }
  }
}

@Suppress("FunctionName")
@Composable
fun SecondaryContactsSearchScreen(
  searchResults: LazyPagingItems<Target.ContactTarget>,
  listRefreshEvent: State<SearchRefreshEvent>,
  selectedSecondaryContactIds: Set<Long>,
  onItemClicked: (Target.ContactTarget, isSelected: Boolean) -> Unit,
  onModulePermissionDenied: () -> Unit,
) {
    val refreshEvent = listRefreshEvent.value

    // Reload the results whenever a new refresh event arrives
    LaunchedEffect(key1 = refreshEvent) {
      // A LaunchedEffect also runs when it first enters composition, so the search results are
      // refreshed once on first display as well as on each new event.
      searchResults.refresh()
    }

    Column(modifier = Modifier) {
      // The top progress bar shows only when the current event asks for a server refresh and that
      // refresh is still loading. A local-only refresh shows no bar.
      if (listRefreshEvent.value.serverRefresh && searchResults.loadState.refresh is LoadState.Loading) {
        LinearProgressIndicator(
          modifier = Modifier.fillMaxWidth(),
          color = appColors.progressIndicator,
          trackColor = MaterialTheme.colorScheme.surfaceVariant,
        )
      }
      // Any refresh failure in search mode is shown as NOT_FOUND for the contacts module, whatever
      // the cause.
      if (searchResults.loadState.refresh is LoadState.Error) {
        ListErrorScreen(
          module = Module.CONTACTS,
          error = ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND),
          onModulePermissionDenied = onModulePermissionDenied,
        )
      } else {
        SecondaryContactsListContainer(
          contactItems = searchResults,
          showDivider = searchResults.loadState.append == LoadState.Loading,
          selectedSecondaryContactIds = selectedSecondaryContactIds,
          onItemClicked = onItemClicked,
        )
      }
    }
  }

@Suppress("FunctionName")
@Composable
fun SecondaryContactListItem(
  item: Target.ContactTarget,
  selected: Boolean,
  onItemClicked: (Target.ContactTarget, isSelected: Boolean) -> Unit,
) {
  // The flag is seeded from selected on first composition. After that, taps toggle this row's own
  // copy.
  var isSelected by remember { mutableStateOf(selected) }
  // Moves the text column down by this amount and takes it off the row's top padding
  val textStartPadding = if (item.customer.type == null) 0.0 else (16 / 1.5)
  Column(modifier = Modifier) {
    Row(
      modifier =
        Modifier.height(IntrinsicSize.Min)
          .fillMaxWidth()
          .background(appColors.listItemBackground)
          .clickable(true) {
            // The local flag flips before the callback runs, so the callback gets the new state.
            // For example, tapping an unselected row calls onItemClicked(item, true).
            isSelected = !isSelected
            onItemClicked(item, isSelected)
          }
          .padding(start = 16.dp, top = (16 - textStartPadding).dp, bottom = 16.dp),
    ) {
      // The avatar's 48dp size matches the text column's 48dp height and the divider offset below.
      CustomerImage(item, 48, 16, null)
      Column(
        modifier =
          Modifier.padding(top = textStartPadding.dp)
            .height(48.dp)
            .weight(1f)
            .padding(start = 16.dp, end = 8.dp),
        verticalArrangement = Arrangement.Center,
      ) {
        CustomerListFirstLine(item = item)
        CustomerListSecondLine(item = item, showPrimaryBadge = false)
      }
      // The check mark is drawn only while the local flag is set. It reflects taps at once,
      // without waiting for the id set to change.
      if (isSelected) {
        Image(
          imageVector = Icons.Filled.Check,
          contentDescription = "Selected",
          modifier = Modifier.align(Alignment.CenterVertically).padding(end = 8.dp),
          colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary),
        )
      }
    }
    HorizontalDivider(
      modifier = Modifier.padding(start = 48.dp + 16.dp + 16.dp).fillMaxWidth().height(0.5.dp),
      color = appColors.divider,
    )
  }
}

@Composable
@Suppress("FunctionName")
fun SecondaryContactsList(
  contactItems: LazyPagingItems<Target.ContactTarget>,
  showDivider: Boolean,
  selectedSecondaryContactIds: Set<Long>,
  onItemClicked: (Target.ContactTarget,Boolean) -> Unit,
) {
  LazyColumn {
    // A LazyColumn needs unique keys, so each customerId may appear only once among the loaded
    // items.
    items(
      count = contactItems.itemCount,
      key = contactItems.itemKey { it.customer.customerId },
      // All rows share one content type
      contentType = contactItems.itemContentType { 2289459 },
    ) { index ->
      val item = contactItems[index]
      // A null entry is a page placeholder that is not loaded yet. Nothing is drawn for it.
      if (item != null) {
        SecondaryContactListItem(
          item = item,
          selected = selectedSecondaryContactIds.contains(item.customer.customerId),
          onItemClicked = onItemClicked,
        )
      }
      // The progress bar shares the last item's slot instead of being its own lazy item. It shows
      // only while showDivider is true, which callers set while an append is loading.
      if (index == contactItems.itemCount - 1 && showDivider) {
        Surface(contentColor = appColors.listItemBackground) {
          LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
      }
    }
  }
}

@Suppress("FunctionName")
@Composable
fun SecondaryContactsListContainer(
  contactItems: LazyPagingItems<Target.ContactTarget>,
  showDivider: Boolean,
  selectedSecondaryContactIds: Set<Long>,
  onItemClicked: (Target.ContactTarget,Boolean) -> Unit,
) {
  // Insets the whole list by 8dp on each side and 16dp at the bottom, above the navigation bar.
  Scaffold(
    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp).padding(bottom = 16.dp).navigationBarsPadding(),
    containerColor = appColors.screenBackground,
  ) {
    SecondaryContactsList(
      contactItems = contactItems,
      showDivider = showDivider,
      selectedSecondaryContactIds = selectedSecondaryContactIds,
      onItemClicked = onItemClicked,
    )
  }
}

@Composable
fun SecondaryContactsListLoadingError(error: ErrorResponse, onModulePermissionDenied: () -> Unit) {
  // Picks the message resource by error code. Only PERMISSION_DENIED gets the permission message
  // and fires onModulePermissionDenied; every other code shows the no-contacts text.
  val noContactString =
    if (error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED) {
      // This runs once when a permission error is shown, not on every recomposition.
      LaunchedEffect(error.errorCode) { onModulePermissionDenied() }
      R.string.common_contact_no_permission_message
    } else {
      R.string.common_no_contacts
    }
  Column(
    modifier = Modifier.fillMaxSize(),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The icon is clipped to a circle, and the empty-state background painter is drawn behind it.
    Image(
      painter = painterResource(R.drawable.ic_no_teams_vec),
      contentDescription = "Contact",
      modifier = Modifier.clip(CircleShape).paint(painterResource(R.drawable.ic_empty_state_bg_light)),
    )

    // The message is centred with 16dp of start padding and 12dp of end padding, so wrapped lines
    // sit slightly off-centre.
    Text(
      text = stringResource(noContactString),
      modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 12.dp),
      color = appColors.primaryText,
      fontSize = 16.sp,
      textAlign = TextAlign.Center,
    )
  }
}
