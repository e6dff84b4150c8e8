/*
 * Renders a picklist of ListItem rows for single or multi selection inside a paged,
 * pull-to-refresh list, with shimmer placeholders while it loads. SelectionList is the entry
 * point: it passes the current items to SelectionStateViewModel.updateItems, collects selectedIds
 * and selectedItems to mark rows, and sends every row click through onItemClick. In Single mode a
 * click is handed to onApply at once; in Multi mode it toggles the item, and a bottom bar later
 * clears the selection or emits it. Both row styles share the avatar and text helpers, which treat
 * one particular id plus the name "Unassigned" as a special item. Touch, fling and refresh hooks
 * call lockSheet so an enclosing container knows when the list is handling gestures.
 */
package picklist.composables

import android.view.MotionEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.SubcomposeAsyncImage
import com.zoho.support.R
import com.zoho.support.common.selection.models.SelectionMode
import theme.AppTheme
import theme.scaledTextStyle as rememberTextStyle
import activities.list.compose.rippleColor
import avatar.InitialsAvatar
import avatar.getInitials
import shimmer.shimmerBrush as rememberShimmerBrush
import filteroptions.highlightQuery as highlightSearchText
import kotlinx.coroutines.launch
import app.model.ListItem
import lists.AppSnackbarHost
import lists.PagingLazyColumn
import components.RefreshIndicator
import lists.ShimmerBlock
import picklist.viewmodel.SelectionLimiter
import picklist.viewmodel.SelectionStateViewModel
import theme.flux.FluxComposeTheme

// ─── Shimmer ─────────────────────────────────────────────────────────────────

@Composable
fun SelectionListShimmer(isReviewModule: Boolean = false) {
    // Five placeholder rows with alpha 1, 0.85, 0.7, 0.55 and 0.3 fade out down the list;
    // isReviewModule adds a circular avatar block to every row.
    Column(modifier = Modifier.fillMaxSize()) {
        // One brush is created here and passed to every row, so all five rows paint from the same
        // instance instead of each remembering its own.
        val brush = rememberShimmerBrush(false)
        SelectionShimmerRow(brush, isReviewModule, 1f)
        SelectionShimmerRow(brush, isReviewModule, 0.85f)
        SelectionShimmerRow(brush, isReviewModule, 0.7f)
        SelectionShimmerRow(brush, isReviewModule, 0.55f)
        SelectionShimmerRow(brush, isReviewModule, 0.3f)
    }
}

/**
 * Despite its name, widthFraction only feeds the row's alpha; every bar keeps its fixed 240 dp
 * width, and each row is 56 dp tall with 16 dp inner padding.
 */
@Composable
fun SelectionShimmerRow(brush: Brush, isReviewModule: Boolean, widthFraction: Float = 1f) {
    Column(modifier = Modifier.height(56.dp), verticalArrangement = Arrangement.Center) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .alpha(widthFraction)
        ) {
            // Avatar variant: a 32 dp circle pinned to the start, then the bar linked to the
            // avatar's end with 16 dp start padding, both centred vertically.
            if (isReviewModule) {
                val (avatar, line) = createRefs()
                ShimmerBlock(
                    Modifier.size(32.dp).constrainAs(avatar) {
                        start.linkTo(parent.start)
                        centerVerticallyTo(parent)
                    },
                    brush,
                    CircleShape,
                    32.dp,
                    32.dp
                )
                // A 1000 dp corner radius is far larger than the 16 dp bar height, so the corners
                // clamp and the bar draws as a full pill.
                ShimmerBlock(
                    Modifier.padding(start = 16.dp).constrainAs(line) {
                        start.linkTo(avatar.end)
                        centerVerticallyTo(parent)
                    },
                    brush,
                    RoundedCornerShape(1000.dp),
                    240.dp,
                    16.dp
                )
            } else {
                // Without an avatar the single bar starts at the parent's start edge.
                val (line) = createRefs()
                ShimmerBlock(
                    Modifier.constrainAs(line) {
                        start.linkTo(parent.start)
                        centerVerticallyTo(parent)
                    },
                    brush,
                    RoundedCornerShape(1000.dp),
                    240.dp,
                    16.dp
                )
            }
        }
    }
}

// ─── Single Selection ─────────────────────────────────────────────────────────

@Composable
fun SingleSelectionRow(item: ListItem, selected: Boolean, searchQuery: String = "", onClick: () -> Unit) {
    // The avatar slot appears only for items with a photo URL or the special unassigned item;
    // otherwise the text starts at the row's padded edge.
    val showAvatar = item.photoUrl != null || isUnassignedItem(item)
    AppTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .background(if (selected) FluxComposeTheme.colors.selectedRowBackground else Color.Transparent)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (showAvatar) {
                ItemAvatar(item)
                // A zero-size spacer with 12 dp start padding gives a 12 dp gap between avatar and
                // text.
                Spacer(modifier = Modifier.padding(start = 12.dp))
            }
            ItemTextContent(item, modifier = Modifier.weight(1f), searchQuery = searchQuery)
            // The text takes all remaining width through weight(1f), and this spacer keeps at
            // least 16 dp between the text and the check mark.
            Spacer(modifier = Modifier.widthIn(min = 16.dp))
            val context = LocalContext.current
            // The check icon is always laid out and only hidden with alpha 0, so the text width
            // and ellipsis point stay the same when selection changes; the accessibility
            // description is set only for the selected row.
            Image(
                imageVector = Icons.Default.Check,
                contentDescription = if (selected) context.getString(
                    R.string.talkback_current_action_mode_selected,
                    item.displayName
                ) else null,
                modifier = Modifier.align(Alignment.CenterVertically),
                alpha = if (selected) 1f else 0f,
                colorFilter = ColorFilter.tint(FluxComposeTheme.colors.accent)
            )
        }
    }
}

// ─── Private Helpers ─────────────────────────────────────────────────────────

private fun isUnassignedItem(item: ListItem): Boolean =
    item.itemId == "\${UNASSIGNED}" && item.displayName == "Unassigned"

/**
 * Three outcomes: the unassigned item gets a 36 dp tinted circle with a drawable, an item with no
 * photo URL draws nothing, and any other item loads its photo into a 36 dp circle.
 */
@Composable
private fun ItemAvatar(item: ListItem) {
    if (isUnassignedItem(item)) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(FluxComposeTheme.colors.avatarBackground, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.ic_ticket_unassigned_26),
                contentDescription = item.displayName,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(FluxComposeTheme.colors.iconTint)
            )
        }
        // Returning here stops the unassigned item from also reaching the photo branch below.
        return
    }
    // Both row composables call this only when photoUrl is non-null or the item is the unassigned
    // one, so from them this early return is not taken.
    val url = item.photoUrl ?: return

    val name = item.displayName
    // Initials come from the first two space-separated words: "Alpha Beta Gamma" gives
    // getInitials("Alpha", "Beta"), while "Alpha" gives getInitials("Alpha", null). Split keeps
    // empty pieces, so "Alpha  Beta" with two spaces gives getInitials("Alpha", "").
    val initials = name.split(" ").let { if (it.size > 1) getInitials(it[0], it[1]) else getInitials(name, null) }
    // While the image loads and when it fails, the same 36 dp initials avatar keyed by itemId is
    // shown, so a broken URL still leaves a filled circle.
    SubcomposeAsyncImage(
        model = url,
        contentDescription = name,
        modifier = Modifier.size(36.dp).clip(CircleShape),
        loading = { InitialsAvatar(Modifier, item.itemId, initials, 36, 14) },
        error = { InitialsAvatar(Modifier, item.itemId, initials, 36, 14) },
        contentScale = ContentScale.Crop
    )
}

@Composable
private fun ItemTextContent(
    item: ListItem,
    modifier: Modifier = Modifier,
    searchQuery: String = ""
) {
    // A single title line is used only when description and subtitle are both blank and the item
    // is not default; anything else switches to the column layout below.
    val context = LocalContext.current
    val subtitle = item.description

    if (subtitle.isNullOrBlank() && item.subtitle.isNullOrBlank() && !item.isDefault) {
        // The localized unassigned label replaces displayName only in this simple branch; the
        // column branches show displayName as it is.
        val text = if (isUnassignedItem(item)) context.getString(R.string.common_unassigned) else item.displayName
        Text(
            text = highlightSearchText(text, searchQuery),
            modifier = modifier,
            color = FluxComposeTheme.colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = rememberTextStyle(FluxComposeTheme.typography.body)
        )
    } else {
        Column(modifier = modifier) {
            // subtitle is read as a colour string for Color.parseColor, so "#FF0000" gives a red
            // dot. Any value it rejects throws IllegalArgumentException and falls back to
            // defaultTagColor.
            val colorHex = item.subtitle
            if (!colorHex.isNullOrBlank()) {
                val color = try {
                    Color(android.graphics.Color.parseColor(colorHex))
                } catch (e: IllegalArgumentException) {
                    FluxComposeTheme.colors.defaultTagColor
                }
                // When a colour is present, the row shows only an 8 dp dot and the name, 16 dp
                // apart; the default label and description are not drawn in this branch.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(modifier = Modifier.size(8.dp).background(color, CircleShape))
                    Text(
                        text = highlightSearchText(item.displayName, searchQuery),
                        color = FluxComposeTheme.colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = rememberTextStyle(FluxComposeTheme.typography.body)
                    )
                }
            } else {
                Text(
                    text = highlightSearchText(item.displayName, searchQuery),
                    color = FluxComposeTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = rememberTextStyle(FluxComposeTheme.typography.body)
                )

                // Default items get a secondary caption under the name, 2 dp below it.
                if (item.isDefault) {
                    Text(
                        text = context.getString(R.string.common_default),
                        modifier = Modifier.padding(top = 2.dp),
                        color = FluxComposeTheme.colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = rememberTextStyle(FluxComposeTheme.typography.caption)
                    )
                }

                // A non-blank description is shown as a one-line caption after the default label,
                // if that label is present.
                val sub = item.description
                if (!sub.isNullOrBlank()) {
                    Text(
                        text = item.description!!,
                        modifier = Modifier.padding(top = 2.dp),
                        color = FluxComposeTheme.colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = rememberTextStyle(FluxComposeTheme.typography.caption)
                    )
                }
            }
        }
    }
}

// ─── Multi Selection ──────────────────────────────────────────────────────────

@Composable
fun MultiSelectionRow(item: ListItem, selected: Boolean, searchQuery: String = "", onClick: () -> Unit) {
    // The row itself has no padding: the avatar box and the text carry their own 16 dp start
    // padding, and the checkbox sits flush at the end.
    val showAvatar = item.photoUrl != null || isUnassignedItem(item)
    AppTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .background(if (selected) FluxComposeTheme.colors.selectedRowBackground else Color.Transparent),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (showAvatar) {
                Box(modifier = Modifier.padding(start = 16.dp)) {
                    ItemAvatar(item)
                }
            }
            ItemTextContent(
                item,
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 0.dp, bottom = 16.dp)
                    .weight(1f),
                searchQuery = searchQuery
            )
            // onCheckedChange ignores the new value and calls onClick, so a tap on the checkbox
            // takes the same path as a tap on the row, and the box shows checked only when the
            // caller passes selected.
            Checkbox(
                checked = selected,
                onCheckedChange = { onClick() },
                modifier = Modifier.align(Alignment.CenterVertically),
                colors = CheckboxDefaults.colors(
                    checkedColor = FluxComposeTheme.colors.accent,
                    uncheckedColor = FluxComposeTheme.colors.iconTint,
                    checkmarkColor = Color.White
                )
            )
        }
    }
}

// ─── Bottom Action Bar ────────────────────────────────────────────────────────

@Composable
fun SelectionBottomActionBar(onClear: () -> Unit, onApply: () -> Unit) {
    AppTheme {
        Column {
            Divider(
                modifier = Modifier.padding(0.dp),
                thickness = 1.dp,
                color = FluxComposeTheme.colors.divider
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The custom ripple colour applies only to the clear button; the Done button keeps
                // its default indication.
                CompositionLocalProvider(LocalIndication provides ripple(color = rippleColor())) {
                    // The button shows the platform cancel label but calls onClear, which
                    // SelectionList wires to clearing the selection.
                    TextButton(onClick = onClear, modifier = Modifier.weight(1f)) {
                        Text(text = stringResource(android.R.string.cancel))
                    }
                }
                Button(
                    onClick = onApply,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(6.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = FluxComposeTheme.colors.primary,
                        contentColor = Color.White
                    )
                ) {
                    Text(text = stringResource(R.string.common_done))
                }
            }
        }
    }
}

// ─── Selection List ───────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun SelectionList(
    items: List<ListItem>,
    selectionMode: SelectionMode,
    onApply: (Set<ListItem>) -> Unit,
    isLoading: Boolean,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit = {},
    isLoadingMore: Boolean = false,
    showScrollbar: Boolean = true,
    selectionStateVM: SelectionStateViewModel,
    limiter: SelectionLimiter? = null,
    searchQuery: String = "",
    lockSheet: (Boolean) -> Unit
) {
    val view = LocalView.current
    val pullToRefreshState = rememberPullToRefreshState()
    val listState = rememberLazyListState()
    // Starts as the first item so the effect below does not scroll on first composition;
    // afterwards it holds the first item seen in the last items list.
    var recentlySelectedState by remember { mutableStateOf(items.firstOrNull()) }
    // The connection consumes nothing during scrolls and only calls lockSheet(true) after a fling
    // ends. Together with the touch-down handler, a gesture flows lockSheet(false) on touch, then
    // lockSheet(true) once the fling settles.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset = Offset.Zero

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
                Offset.Zero

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                lockSheet(true)
                return super.onPostFling(consumed, available)
            }
        }
    }

    // Jump back to the top when a different first item arrives
    LaunchedEffect(items) {
        // With [A, B], then [A, B, C] after paging, the first item is unchanged and the list stays
        // put; a new result starting with D jumps to index 0. After an empty list the stored value
        // is null, so the next non-empty list also jumps.
        val target = items.firstOrNull()
        if (target != null && target != recentlySelectedState) {
            listState.scrollToItem(0)
        }
        recentlySelectedState = target
    }

    // selectedIds drives each row's checked state, while selectedItems supplies the objects handed
    // to onApply from the Multi bottom bar.
    val selectedIds by selectionStateVM.selectedIds.collectAsStateWithLifecycle()
    val selectedItems by selectionStateVM.selectedItems.collectAsStateWithLifecycle()
    // This call is in the composition body, so it runs on every recomposition of SelectionList,
    // not only when items changes.
    selectionStateVM.updateItems(items)

    // Keyed on these four values so rows get the same click lambda across recompositions.
    val onItemClicked: (ListItem) -> Unit = remember(selectionStateVM, selectionMode, limiter, onApply) {
        { item -> onItemClick(selectionMode, limiter, onApply, selectionStateVM, item) }
    }

    // Recomputed only when items changes; an unassigned item with no photo URL does not count, so
    // the shimmer then shows the variant without avatars.
    val hasAnyPhoto = remember(items) { items.any { it.photoUrl != null } }

    AppTheme {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .nestedScroll(nestedScrollConnection)
                .pointerInteropFilter { event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN && showScrollbar) {
                        lockSheet(false)
                        view.parent?.requestDisallowInterceptTouchEvent(true)
                    }
                    false
                }
                .pullToRefresh(
                    isRefreshing = isLoading,
                    state = pullToRefreshState,
                    enabled = showScrollbar,
                    onRefresh = {
                        onRefresh()
                        lockSheet(true)
                    }
                )
        ) {
            Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                // Rows are keyed by itemId, and selection is looked up by itemId too, so two items
                // that share an id always show the same selected state.
                PagingLazyColumn(
                    Modifier.weight(1f).nestedScroll(rememberNestedScrollInteropConnection()),
                    listState,
                    items,
                    { item -> item.itemId },
                    { item ->
                        val selected = selectedIds.contains(item.itemId)
                        // The mode picks the row style once per item; both styles route clicks
                        // through the same remembered handler.
                        if (selectionMode == SelectionMode.Single) {
                            SingleSelectionRow(
                                item = item,
                                selected = selected,
                                searchQuery = searchQuery,
                                onClick = { onItemClicked(item) }
                            )
                        } else {
                            MultiSelectionRow(
                                item = item,
                                selected = selected,
                                searchQuery = searchQuery,
                                onClick = { onItemClicked(item) }
                            )
                        }
                    },
                    onLoadMore,
                    isLoadingMore,
                    false,
                    if (selectionMode == SelectionMode.Single) 16.dp else 8.dp,
                    { SelectionListShimmer(hasAnyPhoto) }
                )

                // Selection limit snackbar
                if (limiter != null) {
                    // The flag feeds the effect below: each time it becomes true, a snackbar shows
                    // getCurrentLimit(), or an empty message when that is null. The host is
                    // composed only while the flag is true, under the list.
                    val showLimitWarning by limiter.limitReachedFlow.collectAsStateWithLifecycle()
                    val snackbarHostState = remember { SnackbarHostState() }
                    val scope = rememberCoroutineScope()
                    val context = LocalContext.current
                    LaunchedEffect(showLimitWarning) {
                        if (showLimitWarning) {
                            scope.launch { snackbarHostState.showSnackbar(limiter.getCurrentLimit().orEmpty()) }
                        }
                    }
                    if (showLimitWarning) {
                        AppSnackbarHost(snackbarHostState)
                    }
                }

                // Bottom bar (Multi only)
                if (selectionMode == SelectionMode.Multi) {
                    // Done re-sorts the selection into the current list order: with items [A, B,
                    // C] and selected {C, A}, indexById is {A: 0, B: 1, C: 2} and the emitted set
                    // is [A, C]. Selected items that are not in the current list have a null
                    // index, and sortedBy places nulls first.
                    SelectionBottomActionBar(
                        onClear = { selectionStateVM.clearSelection() },
                        onApply = {
                            val indexById = items.withIndex().associate { (index, item) -> item.itemId to index }
                            onApply(
                                selectedItems
                                    .sortedBy { indexById[it.itemId] }
                                    .toCollection(LinkedHashSet())
                            )
                        }
                    )
                }
            }
            // The refresh indicator is drawn only when showScrollbar is true, the same flag that
            // enables pull-to-refresh.
            if (showScrollbar) {
                RefreshIndicator(pullToRefreshState, isLoading, Modifier.align(Alignment.TopCenter))
            }
        }
    }
}

/**
 * In Single mode a click calls onSingleSelect with a one-item set right away, if there is no
 * limiter or checkCumulativeLimit allows the item; the view model's selection is not touched on
 * this path. In Multi mode the item is toggled either in the limiter or in the view model, never
 * both, and nothing is applied until Done is pressed.
 */
private fun onItemClick(
    mode: SelectionMode,
    limiter: SelectionLimiter?,
    onSingleSelect: (Set<ListItem>) -> Unit,
    fVM: SelectionStateViewModel,
    item: ListItem
) {
    when (mode) {
        SelectionMode.Single -> {
            if (limiter == null || limiter.checkCumulativeLimit(item)) onSingleSelect(setOf(item))
        }
        SelectionMode.Multi -> {
            if (limiter != null) limiter.toggleItem(item)
            else fVM.toggle(item)
        }
    }
}
