/*
 * Draws a pull-to-refresh list of saved filters with paging, per-row overflow menus and rename and
 * delete dialogs, plus shimmer placeholders while data loads. FiltersList owns the screen state:
 * it renders each entry through FiltersListItem, requests more data when the last row is composed,
 * and appends SingleLineListShimmer while isLoading is true. Each FiltersListItem keeps its own
 * menu flag and shows CustomPopupMenu, whose Rename and Delete entries call back up to
 * FiltersList. FiltersList then stores the chosen item in currentPopupList and opens the matching
 * dialog. The dialogs pass the item to onSave or onDelete only on confirm; Cancel or dismiss just
 * clears the flag.
 */
package app.filters.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.ripple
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
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.constraintlayout.compose.ConstraintLayout
import app.genai.compose.ShimmerBox
import theme.text.adaptiveTextStyle
import theme.appColors
import theme.appTypography
import app.filters.FilterListItem
import shimmer.shimmerBrush
import theme.AppTheme
import activities.list.compose.rippleColor

/**
 * Holds the loading placeholder as a lambda value so it can be passed where an
 * AnimatedVisibilityScope receiver is required; the lambda ignores the scope and only draws the
 * five-row shimmer.
 */
object FiltersListComposables {
    // Content of an AnimatedVisibility block in the filters list screen
    val content: (@Composable AnimatedVisibilityScope.() -> Unit) = { SingleLineListShimmer() }
}

/**
 * One fixed 56dp placeholder row whose left-aligned bar is 240dp by 16dp. The 1000dp corner radius
 * exceeds half the bar height, so both ends are fully rounded. bgAlpha is applied to the padded
 * container, so it fades the whole row.
 */
@Composable
fun ListShimmerPlaceHolder(brush: Brush, bgAlpha: Float = 1f) {
    Column(
        modifier = Modifier.height(56.dp),
        verticalArrangement = Arrangement.Center
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .alpha(bgAlpha)
        ) {
            // A single reference is enough because only one child is laid out; pinning its start
            // to the parent start keeps the bar left-aligned inside the 16dp padding.
            val (shimmer) = createRefs()
            ShimmerBox(
                modifier = Modifier.constrainAs(shimmer) {
                    start.linkTo(parent.start)
                },
                brush = brush,
                shape = RoundedCornerShape(1000.dp),
                height = 16.dp,
                width = 240.dp
            )
        }
    }
}


/**
 * Full-width menu entry with an icon, a 16dp gap and a label. clip comes before clickable so the
 * ripple stays inside the 4dp rounded corners. padding comes after clickable, so the padded area
 * also responds to taps.
 */
@Composable
fun MenuItem(icon: Painter, text: String, onClick: () -> Unit) {
    AppTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(4.dp))
                .clickable(
                    interactionSource = remember {
                        // Remembered so the same interaction source survives recomposition and an
                        // ongoing press ripple is not lost.
                        MutableInteractionSource()
                    },
                    indication = ripple(bounded = true, color = rippleColor()),
                    onClick = onClick
                )
                .padding(horizontal = 8.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is decorative and has no content description; the text label next to it
            // names the action.
            Icon(
                painter = icon,
                contentDescription = null,
                tint = appColors().iconTint
            )
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = text,
                style = adaptiveTextStyle(appTypography().body),
                color = appColors().textPrimary
            )
        }
    }
}

/**
 * Stacks five placeholder rows with alpha stepping down 1, 0.85, 0.7, 0.55, 0.3, so the
 * placeholder list fades toward the bottom.
 */
@Composable
fun SingleLineListShimmer() {
    Column(Modifier.fillMaxWidth()) {
        // Created once and passed to every row, so all five bars are drawn with the same brush
        // object.
        val brush = shimmerBrush(false)
        ListShimmerPlaceHolder(brush, 1f)
        ListShimmerPlaceHolder(brush, 0.85f)
        ListShimmerPlaceHolder(brush, 0.7f)
        ListShimmerPlaceHolder(brush, 0.55f)
        ListShimmerPlaceHolder(brush, 0.3f)
    }
}

/**
 * Uses two pieces of state: showPopup decides whether the Popup is composed at all, and
 * triggerExpand drives the enter and exit animation inside it. This split lets the menu animate
 * out before it leaves composition.
 */
@Composable
fun CustomPopupMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    onRename: () -> Unit,
    onDelete: () -> Unit,
) {
    val triggerExpand = remember {
        // Starts false, so the first time the menu opens it plays the scale-in instead of
        // appearing at once.
        MutableTransitionState(false)
    }
    var showPopup by remember { mutableStateOf(false) }
    LaunchedEffect(expanded) {
        if (expanded) {
            // The popup must be composed before the target flips to true, otherwise there would be
            // nothing to animate in. On collapse only the target changes, and the popup stays
            // until the exit animation ends.
            showPopup = true
            triggerExpand.targetState = true
        } else {
            triggerExpand.targetState = false
        }
    }
    // Keeps the popup in composition until the exit animation has finished.
    LaunchedEffect(triggerExpand.isIdle, triggerExpand.currentState) {
        // Hides the popup only once the transition has settled at false. For example, after
        // expanded turns false, the 100ms fade runs; only then are isIdle true and currentState
        // false, so showPopup is cleared.
        if (triggerExpand.isIdle && !triggerExpand.currentState) {
            showPopup = false
        }
    }
    if (showPopup) {
        // IntOffset is in pixels, so the menu sits 32px left of and 32px below the top-end anchor
        // point. Outside taps go to onDismissRequest.
        Popup(
            alignment = Alignment.TopEnd,
            offset = IntOffset(-32, 32),
            onDismissRequest = onDismissRequest
        ) {
            // transformOrigin (1f, 0f) is the top-right corner, so the menu grows out of the same
            // corner it is aligned to. The exit only fades.
            AnimatedVisibility(
                visibleState = triggerExpand,
                enter = scaleIn(
                    animationSpec = tween(100, easing = LinearOutSlowInEasing),
                    transformOrigin = TransformOrigin(1f, 0f)
                ),
                exit = fadeOut(animationSpec = tween(100))
            ) {
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    shadowElevation = 4.dp
                ) {
                    Column {
                        MenuItem(rememberVectorPainter(Icons.Outlined.Edit), "Rename") {
                            // Dismissing first makes the caller set expanded to false, which
                            // starts the exit animation before the action runs.
                            onDismissRequest()
                            onRename()
                        }
                        MenuItem(rememberVectorPainter(Icons.Outlined.Delete), "Delete") {
                            onDismissRequest()
                            onDelete()
                        }
                    }
                }
            }
        }
    }
}

/**
 * Screen-level list. The rename and delete dialogs appear only while their flag is set and
 * currentPopupList holds an item. The flags use rememberSaveable, while the selected item uses
 * plain remember.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FiltersList(
    modifier: Modifier = Modifier,
    lists: List<FilterListItem>,
    isSelected: String? = null,
    screen: String = "",
    isLoading: Boolean,
    onClick: (filter: FilterListItem) -> Unit,
    onDelete: (filter: FilterListItem) -> Unit,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onSave: (list: FilterListItem, newName: String, includeSharing: Boolean) -> Unit,
    loadMore: () -> Unit
) {
    var showRenameMenu by rememberSaveable { mutableStateOf(false) }
    var showDeleteMenu by rememberSaveable { mutableStateOf(false) }
    var currentPopupList by remember {
        mutableStateOf<FilterListItem?>(null)
    }
    val refreshState = rememberPullToRefreshState()
    val listState = rememberLazyListState()
    // Remembers the first entry seen last time, so the effect below can tell a new head of the
    // list from an appended page.
    var list by remember {
        mutableStateOf(lists.firstOrNull())
    }

    // Scrolls back to the top when a different first entry arrives.
    LaunchedEffect(lists) {
        // For example, loadMore appending items 20..39 keeps the same first entry, so the scroll
        // position is kept. A refresh whose first entry differs by equals jumps back to item 0. An
        // empty list does not scroll, but it still resets the remembered entry to null.
        val first = lists.firstOrNull()
        if (first != null && first != list) {
            listState.scrollToItem(0)
        }
        list = first
    }
    AppTheme {
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = onRefresh,
            modifier = Modifier.fillMaxWidth(),
            state = refreshState,
            indicator = {
                PullToRefreshDefaults.Indicator(
                    state = refreshState,
                    isRefreshing = isRefreshing,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
            }
        ) {
            // The caller's modifier is applied to the list itself, not to the refresh box, which
            // always fills the width.
            LazyColumn(modifier = modifier, state = listState) {
                itemsIndexed(lists) { index, filter ->
                    if (index == lists.lastIndex && !isLoading) {
                        // Keyed on the size, so each list length triggers loadMore once while the
                        // last row is on screen. For example, with 20 items the call fires when
                        // index 19 is composed; after growth to 40 it fires again at index 39.
                        LaunchedEffect(lists.size) {
                            loadMore()
                        }
                    }
                    // A row counts as selected when its filterId equals isSelected. The menu
                    // callbacks only record the item and raise a flag; the dialogs below do the
                    // work.
                    FiltersListItem(
                        filter = filter,
                        selected = filter.filterId == isSelected,
                        label = screen,
                        onClick = onClick,
                        onRename = {
                            currentPopupList = it
                            showRenameMenu = true
                        },
                        onDelete = {
                            currentPopupList = it
                            showDeleteMenu = true
                        }
                    )
                }
                // While loading, the shimmer is added as a trailing item, so it appears below the
                // rows already loaded.
                if (isLoading) {
                    item {
                        SingleLineListShimmer()
                    }
                }
            }

            // Copied into a local val so the null check smart-casts; the delegated var cannot be
            // smart-cast.
            val popupList = currentPopupList
            if (showRenameMenu && popupList != null) {
                // Keyed on the chosen item, so opening rename for a different filter starts from
                // that filter's current name instead of text typed earlier.
                var newName by rememberSaveable(popupList) { mutableStateOf(popupList.filterName) }
                // Save closes the dialog and hands the typed text to onSave unchanged, with
                // includeSharing always false here. The text is not checked in this dialog.
                AlertDialog(
                    onDismissRequest = { showRenameMenu = false },
                    confirmButton = {
                        TextButton(onClick = {
                            showRenameMenu = false
                            onSave(popupList, newName, false)
                        }) {
                            Text("Save")
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = { showRenameMenu = false }) {
                            Text("Cancel")
                        }
                    },
                    text = {
                        OutlinedTextField(value = newName, onValueChange = { newName = it })
                    }
                )
            }
            // Shows the filter's name as the dialog body; onDelete is called only when the Delete
            // button is pressed.
            if (showDeleteMenu && popupList != null) {
                AlertDialog(
                    onDismissRequest = { showDeleteMenu = false },
                    confirmButton = {
                        TextButton(onClick = {
                            showDeleteMenu = false
                            onDelete(popupList)
                        }) {
                            Text("Delete")
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = { showDeleteMenu = false }) {
                            Text("Cancel")
                        }
                    },
                    text = {
                        Text(popupList.filterName)
                    }
                )
            }
        }
    }
}

/**
 * One row that opens onClick on a tap anywhere outside the menu button. It tints the background
 * when selected, shows label before the overflow button and owns the open state of its own popup.
 */
@Composable
fun FiltersListItem(
    filter: FilterListItem,
    selected: Boolean = false,
    label: String = "",
    onClick: (filter: FilterListItem) -> Unit,
    onRename: (filter: FilterListItem) -> Unit,
    onDelete: (filter: FilterListItem) -> Unit,
) {
    var showMenu by remember {
        mutableStateOf(false)
    }
    AppTheme {
        Box(
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(color = appColors().ripple),
                    onClick = { onClick(filter) }
                )
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .background(if (selected) appColors().selectedBackground else Color.Transparent)
            ) {
                // count holds the label text, which sits against the menu button's start edge; all
                // three children are centered vertically in the row.
                val (title, count, menu) = createRefs()
                Text(
                    text = filter.filterName,
                    modifier = Modifier
                        .constrainAs(title) {
                            // The 12dp vertical padding on the title sets the row height, because
                            // the container wraps its content.
                            start.linkTo(parent.start, 16.dp)
                            centerVerticallyTo(parent)
                        }
                        .padding(vertical = 12.dp)
                )
                Text(
                    text = label,
                    modifier = Modifier.constrainAs(count) {
                        end.linkTo(menu.start)
                        centerVerticallyTo(parent)
                    }
                )
                IconButton(
                    onClick = { showMenu = true },
                    modifier = Modifier.constrainAs(menu) {
                        end.linkTo(parent.end)
                        centerVerticallyTo(parent)
                    }
                ) {
                    Icon(Icons.Filled.MoreVert, contentDescription = null)
                }
                // The callbacks bind this row's filter, so FiltersList learns which item the user
                // chose. Closing the menu only resets showMenu here.
                CustomPopupMenu(
                    expanded = showMenu,
                    onDismissRequest = { showMenu = false },
                    onRename = { onRename(filter) },
                    onDelete = { onDelete(filter) }
                )
            }
        }
    }
}
