/*
 * Builds the Compose UI for a list of filter fields, with a shimmer placeholder, one card per
 * field, an expandable card for the selected filter and pull-to-refresh. FieldListScreen receives
 * the data and flags from its caller and sends every user action back through its callbacks, so it
 * owns only UI state: whether the save options are expanded, the scroll position and the tracked
 * first field. A flow of string resource ids feeds the snackbar. Field names go through
 * highlightQuery, which bolds each case-insensitive match of the current query.
 */
package filteroptions

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import activities.list.compose.Surface
import theme.flux.FluxComposeTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import app.layout.fielditems.FilterFieldsItem
import app.filters.FilterListItem

/**
 * Draws one 56dp-tall placeholder row whose inner box fills the padded area with the given brush;
 * alpha fades the whole padded content, not just the box.
 */
@Composable
fun ListShimmerPlaceHolder(
    brush: Brush,
    alpha: Float = 1f,
) {
    MaterialTheme {
        Column(modifier = Modifier.height(56.dp)) {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 16.dp)
                    .alpha(alpha),
            ) {
                // The reference lets constrainAs centre the box in the ConstraintLayout;
                // fillMaxSize then stretches it to the padded bounds.
                val line = createRef()
                Box(
                    modifier = Modifier
                        .constrainAs(line) {
                            centerTo(parent)
                        }
                        .fillMaxSize()
                        .background(brush),
                )
            }
        }
    }
}

/**
 * Uses a solid light grey brush with the default full alpha, so the placeholder is a static bar.
 */
@Composable
fun FieldListShimmer() {
    Surface {
        ListShimmerPlaceHolder(brush = SolidColor(Color.LightGray))
    }
}

/**
 * Shows one field as a full-width rounded card; clicking anywhere on it passes the item back to
 * onClick.
 */
@Composable
private fun FieldCard(
    item: FilterFieldsItem,
    query: String = "",
    content: @Composable () -> Unit,
    onClick: (FilterFieldsItem) -> Unit,
) {
    Surface {
        val shape = RoundedCornerShape(8.dp)
        val border = BorderStroke(1.dp, FluxComposeTheme.colors.border)
        // Clipping with the same 8dp radius as the card shape keeps the ripple inside the rounded
        // corners.
        val modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
        val indication = ripple()
        // Remembered so the same interaction source lasts across recompositions and an in-progress
        // press keeps its state.
        val interactionSource = remember { MutableInteractionSource() }
        Card(
            modifier = modifier.clickable(
                interactionSource = interactionSource,
                indication = indication,
                onClick = { onClick(item) },
            ),
            shape = shape,
            colors = CardDefaults.cardColors(containerColor = FluxComposeTheme.colors.cardContainer),
            border = border,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = highlightQuery(item.displayName.orEmpty(), query),
                    modifier = Modifier.weight(1f),
                )
                content()
            }
        }
    }
}

/**
 * When isError is true the refresh box is left empty, but pull-to-refresh still calls onRefresh,
 * so the user can retry.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FieldListScreen(
    lists: List<FilterFieldsItem>,
    selected: FilterListItem? = null,
    isEdited: Boolean = false,
    isError: Boolean,
    isRefreshing: Boolean,
    query: String = "",
    onRefresh: () -> Unit,
    onClick: (FilterFieldsItem) -> Unit,
    snackBarEvents: Flow<Int>,
    onSaveChanges: () -> Unit,
    onSaveAsNew: (String, String) -> Unit,
    onChipDelete: (FilterFieldsItem, String) -> Unit,
) {
    // Saved across configuration changes so the selected card stays expanded or collapsed after
    // rotation; a single click on that card toggles it.
    var showSaveOptions by rememberSaveable { mutableStateOf(false) }
    val pullToRefreshState = rememberPullToRefreshState()
    val listState = rememberLazyListState()
    // Holds the first field of the last list seen; it is plain remember, so it starts again from
    // the current list after recreation.
    var selectedField by remember { mutableStateOf(lists.firstOrNull()) }

    // Scrolls back to the top when the first field of a new list differs from the tracked one.
    LaunchedEffect(lists) {
        val first = lists.firstOrNull()
        if (first != null && first != selectedField) {
            listState.scrollToItem(0)
        }
        // Updated even to null, so after an empty list any later non-empty list counts as new:
        // lists [] then [X] sets null, then sees X != null and scrolls to the top.
        selectedField = first
    }

    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    // Keyed on the flow instance, so a new flow restarts collection. Values are string resource
    // ids. collectLatest cancels a pending showSnackbar when the next id arrives, which removes
    // the shown message in favour of the newer one.
    LaunchedEffect(snackBarEvents) {
        snackBarEvents.collectLatest { message ->
            snackbarHostState.showSnackbar(context.getString(message))
        }
    }

    Surface {
        Scaffold(
            snackbarHost = { SnackbarHost(snackbarHostState) },
        ) { paddingValues ->
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = onRefresh,
                modifier = Modifier.padding(paddingValues),
                state = pullToRefreshState,
            ) {
                if (!isError) {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // The selected filter is the first lazy item, so it scrolls with the
                        // fields, and scrollToItem(0) brings it back into view.
                        if (selected != null) {
                            item {
                                SelectedAggregateCard(
                                    item = selected,
                                    isExpanded = showSaveOptions,
                                    onExpanded = { showSaveOptions = !showSaveOptions },
                                    onDoubleClick = onSaveChanges,
                                ) {
                                    // The save buttons appear only when the filter is edited, and
                                    // the card composes this content only while expanded, so both
                                    // conditions must hold.
                                    if (isEdited) {
                                        Row {
                                            IconButton(onClick = onSaveChanges) {
                                                Icon(imageVector = Icons.Default.Check, contentDescription = null)
                                            }
                                            // Passes the selected filter's name, or an empty
                                            // string if it is null, together with the current
                                            // query.
                                            IconButton(onClick = { onSaveAsNew(selected.filterName.orEmpty(), query) }) {
                                                Icon(imageVector = Icons.Default.Add, contentDescription = null)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        items(lists) { field ->
                            FieldCard(
                                item = field,
                                query = query,
                                content = {
                                    if (query.isNotEmpty()) {
                                        // The chip appears only for a non-empty query and reports
                                        // which field it was deleted from.
                                        DeletableChip(text = query, onDelete = { onChipDelete(field, query) })
                                    }
                                },
                                onClick = onClick,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the selected filter's name with a 2dp border. A single click toggles expansion and a
 * double click triggers the same save as the check button. Because a double click is registered,
 * single clicks fire only after the double-tap timeout passes.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun SelectedAggregateCard(
    item: FilterListItem,
    isExpanded: Boolean = false,
    onExpanded: () -> Unit,
    onDoubleClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    Surface {
        val modifier = Modifier.fillMaxWidth()
        val border = BorderStroke(2.dp, FluxComposeTheme.colors.selectedBorder)
        val colors = CardDefaults.cardColors(containerColor = FluxComposeTheme.colors.cardContainer)
        Card(
            modifier = modifier,
            shape = shape,
            colors = colors,
            border = border,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .combinedClickable(onClick = onExpanded, onDoubleClick = onDoubleClick)
                    .padding(16.dp),
            ) {
                Text(text = item.filterName.orEmpty())
                // The content slot is composed only while expanded, so its buttons do not exist
                // otherwise.
                if (isExpanded) {
                    content()
                }
            }
        }
    }
}

/**
 * Draws a pill-shaped chip with the text and a close button that calls onDelete. Only the start is
 * padded because the icon button already gives space at the end.
 */
@Composable
fun DeletableChip(text: String, onDelete: () -> Unit, modifier: Modifier = Modifier) {
    Surface {
        // Fully qualified to tell the material3 Surface apart from the imported Surface wrapper
        // around it.
        androidx.compose.material3.Surface(
            modifier = modifier,
            shape = CircleShape,
            color = FluxComposeTheme.colors.content,
        ) {
            Row(
                modifier = Modifier.padding(start = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = text)
                IconButton(onClick = onDelete) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }
            }
        }
    }
}

// Every case-insensitive occurrence of the query is emphasised; the remaining text keeps the normal weight.
fun highlightQuery(fullText: String, query: String): AnnotatedString {
    // A blank query, including whitespace only, returns the text without spans. This also keeps an
    // empty query out of the loop, where indexOf would keep matching at the same position.
    if (query.isBlank()) return AnnotatedString(fullText)
    val res = buildAnnotatedString {
        var start = 0
        // Matches are found case-insensitively in the original text, so the emphasised text keeps
        // its case. Example: "Filter name" with query "NA" gives normal "Filter ", bold
        // "na", normal "me".
        var index = fullText.indexOf(query, start, ignoreCase = true)
        while (index != -1) {
            pushStyle(SpanStyle(fontWeight = FontWeight.Normal))
            append(text = fullText.substring(start, index))
            pop()
            pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
            append(fullText.substring(index, index + query.length))
            pop()
            // Moving past the whole match keeps matches from overlapping: "aaa" with query "aa"
            // bolds the first "aa" and leaves the last "a" normal.
            start = index + query.length
            index = fullText.indexOf(query, start, ignoreCase = true)
        }
        // Appends the text after the last match, which is empty when a match ends the text, or the
        // whole text in normal weight when nothing matched.
        pushStyle(SpanStyle(fontWeight = FontWeight.Normal))
        append(fullText.substring(start))
        pop()
    }
    return res
}

/**
 * Looks up a string resource with the current context and gives the whole text the theme's accent
 * colour. It is composable because it reads the theme and LocalContext.
 */
@Composable
fun getAnnotatedStringWithAccentColor(text: Int): AnnotatedString {
    val res = buildAnnotatedString {
        withStyle(SpanStyle(color = FluxComposeTheme.colors.accent)) {
            // buildAnnotatedString and withStyle are inline, so this LocalContext read still runs
            // in the composable scope.
            val cd = LocalContext.current.getString(text)
            append(cd)
        }
    }
    return res
}
