/*
 * Renders a single-select list of statuses in Compose. StatusSelectionContent chooses between an
 * empty-state view and a lazy list, and draws each entry with StatusSelectionRow. Each row
 * highlights the search query in the name, tints the selected row, and adds a coloured label from
 * statusMappingLabelAndColor when a mapping value exists. Selection is not stored here: the caller
 * passes selectedId and receives clicks through onItemClick, so it must recompose with a new id
 * for the tint to move.
 */
package picklist.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.model.SelectableStatus
import com.zoho.support.R
import emptystate.EmptyStateConfig
import emptystate.EmptyStateView
import filteroptions.highlightQuery
import theme.flux.FluxComposeTheme
import theme.AppTheme
import theme.themedTextStyle

/**
 * Filters nothing itself; searchQuery is only forwarded for highlighting and to the empty state.
 */
@Composable
fun StatusSelectionContent(
    items: List<SelectableStatus>,
    selectedId: String?,
    searchQuery: String,
    onItemClick: (SelectableStatus) -> Unit
) {
    // An empty list shows the empty state with no action button. searchQuery goes along with
    // searchNoResultTextRes.
    if (items.isEmpty()) {
        val noResultText = LocalContext.current.getString(R.string.common_no_result_found)
        EmptyStateView(
            EmptyStateConfig(
                iconResource = R.drawable.filter_empty_search_img,
                primaryMessage = noResultText,
                showActionButton = false,
                searchNoResultTextRes = R.string.no_results_for_search
            ),
            searchQuery = searchQuery,
        )
    } else {
        // The interop connection lets this list join nested scrolling with a View-based scrolling
        // parent.
        val nestedScrollConnection = rememberNestedScrollInteropConnection()
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(nestedScrollConnection),
        ) {
            // Keying by itemId keeps row state tied to the item as the list changes; duplicate
            // itemIds make LazyColumn throw. A null selectedId matches no row.
            items(
                items,
                key = { it.itemId },
            ) { item ->
                StatusSelectionRow(
                    item = item,
                    isSelected = item.itemId == selectedId,
                    query = searchQuery,
                    onClick = { onItemClick(item) },
                )
            }
            // Adds 16dp after the last row so it does not sit against the list's bottom edge.
            item { Spacer(Modifier.height(16.dp)) }
        }
    }
}

/**
 * A null query is turned into an empty string before highlighting, the same as the default.
 */
@Composable
fun StatusSelectionRow(
    item: SelectableStatus,
    isSelected: Boolean,
    query: String? = "",
    onClick: () -> Unit,
) {
    AppTheme {
        // clickable comes before background and padding, so the touch target covers the whole
        // padded row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .background(
                    if (isSelected) FluxComposeTheme.currentTheme().selectedBackground
                    else Color.Transparent,
                )
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the name the leftover width and ellipsizes it, so the mapping label
            // keeps its natural width.
            Text(
                text = highlightQuery(item.displayName, query.orEmpty()),
                modifier = Modifier.weight(1f),
                color = FluxComposeTheme.currentTheme().primaryText,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = themedTextStyle(FluxComposeTheme.currentTypographies().body),
            )
            // Null, empty or whitespace-only mapping values show only the name.
            if (!item.mappingValue.isNullOrBlank()) {
                val (label, color) = statusMappingLabelAndColor(item.mappingValue)
                Text(
                    text = label,
                    modifier = Modifier.padding(start = 8.dp),
                    style = themedTextStyle(FluxComposeTheme.currentTypographies().caption),
                    color = color,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Composable because LocalContext and colorResource read composition locals. Matching is exact and
 * case-sensitive, so "closed" falls to the else branch. "Closed" and "Completed" share one colour.
 */
@Composable
private fun statusMappingLabelAndColor(status: String): Pair<String, Color> {
    val context = LocalContext.current
    return when (status) {
        "Closed" ->
            context.getString(R.string.tickets_duedate_closed) to colorResource(R.color.ticketslist_status_closed)
        "Completed" ->
            context.getString(R.string.common_completed) to colorResource(R.color.ticketslist_status_closed)
        "On Hold" ->
            context.getString(R.string.tickets_duedate_on_hold) to colorResource(R.color.on_hold_text_color)
        // Any other status is shown as open.
        else ->
            context.getString(R.string.tickets_options_open) to colorResource(R.color.grey_text)
    }
}
