/*
 * Renders the activity list screen in Compose: a tappable filter header, a pull-to-refresh paged
 * list whose rows can be selected and swiped, empty-state views that host the view-based
 * NoDataLayout, and a modal sheet of grouped filters. ActivityList passes each record through
 * SwipeableActivityItem, which wraps ActivityListItem. The row's icons come from getActivityIcon,
 * hasStatusIcon and getStatusIcon, which pick drawables by exact matches on the record's type,
 * direction and status strings. Selection lives with the caller: selectedList holds chosen
 * activity ids, and selectionMode swaps row icons for checkboxes and turns off swipes and
 * pull-to-refresh. Clicks, long presses, swipes, refreshes and filter picks are reported through
 * callbacks; the only state kept here is scroll, swipe, animation and sheet state.
 */
@file:OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)

package activities.list.compose

import android.graphics.PorterDuff
import android.view.HapticFeedbackConstants
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.support.R
import com.zoho.support.component.NoDataLayout
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.isNotEmpty
import app.colors.NoDataLayoutState
import app.customers.list3.shimmerBrush
import components.PagedLazyColumn
import components.RefreshIndicator
import config.ListItemConfig
import kotlinx.coroutines.launch
import app.activity2.ActivityRecord
import apptheme.AppTheme
import theme.appColors
import theme.appTypography
import theme.ThemeColors
import theme.flux.resolveTextStyle
import kotlin.math.min
import kotlin.text.Regex
import com.zoho.flux.R as FluxR

@Composable
fun ActivityFilterHeader(
    text: String = "Upcoming",
    onClick: () -> Unit = { }
) {
    AppTheme {
        Box(
            modifier = Modifier
                .background(appColors().background)
                .composed {
                    // Built inside composed so that remember can create the interaction source
                    // within a modifier chain. indication = null makes the whole header clickable
                    // with no ripple.
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onClick() }
                }
        ) {
            Column {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This is the only weighted child of the row, so the 0.75f value has no effect
                    // on its own: the text takes all the width left after the arrow icon and that
                    // icon's 16dp end padding.
                    Text(
                        text = text,
                        modifier = Modifier
                            .padding(16.dp)
                            .weight(0.75f),
                        color = appColors().textPrimary,
                        style = resolveTextStyle(appTypography().heading)
                    )
                    // The arrow only decorates; the click handler sits on the enclosing Box, so
                    // tapping anywhere in the header calls onClick.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_down_arrow_rounded_corner),
                        contentDescription = null,
                        modifier = Modifier.padding(end = 16.dp),
                        tint = appColors().outline
                    )
                }
                HorizontalDivider(thickness = 1.dp, color = appColors().divider)
            }
        }
    }
}

/**
 * Hosts the list inside a pull-to-refresh box. checked and enabled go unchanged to every row.
 * highlighted both disables swipe actions and goes to every row. config goes only to
 * ActivityListItem, and modifier applies to PagedLazyColumn, not to the outer box.
 */
@Composable
fun ActivityList(
    modifier: Modifier = Modifier,
    cards: List<ActivityRecord>,
    selectedList: List<String>,
    isLoadingMore: Boolean,
    selectionMode: Boolean,
    onClick: (ActivityRecord) -> Unit,
    onLongPressed: (ActivityRecord) -> Unit,
    checked: Boolean = false,
    enabled: Boolean = false,
    onSwipedFromStartToEnd: (ActivityRecord) -> Unit,
    onSwipedFromEndToStart: (ActivityRecord) -> Unit,
    highlighted: Boolean = false,
    refreshing: Boolean,
    onRefresh: () -> Unit,
    onAssigneeClicked: (ActivityRecord) -> Unit,
    config: ListItemConfig? = null,
    secondaryConfig: ListItemConfig? = null,
    tertiaryConfig: ListItemConfig? = null,
    loadMore: () -> Unit
) {
    // Both states are remembered, so the scroll position and the pull progress survive
    // recomposition.
    val pullRefreshState = rememberPullToRefreshState()
    val listState = rememberLazyListState()
    // Seeded with the current head card, so the effect's first run finds no change and leaves the
    // initial scroll position alone.
    var lastCard by remember { mutableStateOf(cards.firstOrNull()) }
    // Scroll back to the top when a new card appears at the head of the list
    LaunchedEffect(cards) {
        val firstCard = cards.firstOrNull()
        // Compares with != on ActivityRecord. Example: the list goes from [A, B] to [C, A, B]; C
        // differs from A, so the list jumps to item 0. Paging more items onto the end keeps A at
        // the head and does not scroll.
        if (firstCard != null && firstCard != lastCard) {
            listState.scrollToItem(0)
        }
        // Stored even when it is null, so after the list empties, the next non-empty list scrolls
        // to the top.
        lastCard = firstCard
    }

    // Pull-to-refresh is switched off in selection mode, so a drag while picking rows cannot start
    // a refresh.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .pullToRefresh(
                isRefreshing = refreshing,
                state = pullRefreshState,
                enabled = !selectionMode,
                onRefresh = onRefresh
            )
    ) {
        // Arguments are positional: modifier, list state, items, a key selector returning
        // activityId, the row content, then loadMore and isLoadingMore.
        // ActivityListShimmerPlaceHolder is passed as loadingContent.
        PagedLazyColumn(
            modifier,
            listState,
            cards,
            { card: ActivityRecord -> card.activityId },
            { card: ActivityRecord ->
                SwipeableActivityItem(
                    activity = card,
                    swipeActionsDisabled = highlighted,
                    selectionMode = selectionMode,
                    onSwipedFromStartToEnd = onSwipedFromStartToEnd,
                    onSwipedFromEndToStart = onSwipedFromEndToStart
                ) {
                    // selected receives selectionMode, not per-row membership; the row works out
                    // its own checked state from selectedList.
                    ActivityListItem(
                        activity = card,
                        selectedList = selectedList,
                        selected = selectionMode,
                        checked = checked,
                        enabled = enabled,
                        highlighted = highlighted,
                        onAssigneeClicked = onAssigneeClicked,
                        onClick = onClick,
                        config = config,
                        onLongPressed = onLongPressed
                    )
                }
            },
            loadMore,
            isLoadingMore,
            loadingContent = { ActivityListShimmerPlaceHolder() }
        )

        if (!selectionMode) {
            // Drawn at the top centre and left out entirely in selection mode, which matches the
            // disabled pull gesture.
            RefreshIndicator(pullRefreshState, refreshing, Modifier.align(Alignment.TopCenter))
        }
    }
}

/**
 * Draws one row: a leading type icon or checkbox, the subject, and an optional status icon. The
 * background animates to selectedBackground when the row is chosen during selection mode.
 */
@Composable
fun ActivityListItem(
    activity: ActivityRecord,
    selectedList: List<String>,
    selected: Boolean = false,
    checked: Boolean = false,
    enabled: Boolean = false,
    highlighted: Boolean,
    onAssigneeClicked: (ActivityRecord) -> Unit,
    onClick: (ActivityRecord) -> Unit,
    config: ListItemConfig? = null,
    onLongPressed: (ActivityRecord) -> Unit = { }
) {
    // Linear scan of selectedList by activityId, done for each row on every recomposition.
    val isSelected = selectedList.contains(activity.activityId)
    AppTheme {
        // Both conditions are needed: an id still in selectedList after selection mode ends keeps
        // the plain background.
        val targetColor = if (isSelected && selected) {
            appColors().selectedBackground
        } else {
            appColors().background
        }
        // Animating toward targetColor fades the row in and out of selection instead of switching
        // colour at once.
        val bgColor by animateColorAsState(targetColor, label = "bgColor")
        val secondaryColor = appColors().textSecondary
        // Remembered so the ripple keeps tracking presses across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        // Modifier order matters: the background and the click area come before padding, so they
        // cover the full row including the 16dp padding.
        Box(
            modifier = Modifier
                .background(bgColor)
                .combinedClickable(
                    interactionSource = interactionSource,
                    indication = ripple(color = rippleColor()),
                    onLongClick = { onLongPressed(activity) },
                    onClick = { onClick(activity) }
                )
                .padding(16.dp)
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
            ) {
                val (leadingIcon, statusIcon, subject) = createRefs()
                // In selection mode the checkbox takes the same leadingIcon reference as the type
                // icon, so the subject keeps its position.
                if (selected) {
                    RoundedCheckBox(
                        modifier = Modifier.constrainAs(leadingIcon) {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                        },
                        checked = isSelected
                    )
                } else {
                    Icon(
                        painter = painterResource(id = getActivityIcon(activity)),
                        contentDescription = null,
                        modifier = Modifier.constrainAs(leadingIcon) {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                        },
                        tint = secondaryColor
                    )
                }
                Text(
                    text = activity.subject,
                    modifier = Modifier.constrainAs(subject) {
                        // The 16dp gap after the leading element and the 32dp end margin keep the
                        // subject clear of the status icon pinned to the parent end.
                        // fillToConstraints makes the text take exactly the width between the two
                        // anchors and wrap inside it.
                        start.linkTo(leadingIcon.end, 16.dp)
                        end.linkTo(parent.end, 32.dp)
                        top.linkTo(parent.top)
                        width = Dimension.fillToConstraints
                    },
                    color = appColors().textPrimary,
                    style = resolveTextStyle(appTypography().heading)
                )
                // Guarded by hasStatusIcon, so rows with no status icon leave the statusIcon
                // reference unplaced. Tint Unspecified keeps the drawable's own colours.
                if (hasStatusIcon(activity)) {
                    Icon(
                        painter = painterResource(id = getStatusIcon(activity)),
                        contentDescription = null,
                        modifier = Modifier.constrainAs(statusIcon) {
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                        },
                        tint = Color.Unspecified
                    )
                }
            }
        }
    }
}

@Composable
fun ActivityListShimmer() {
    AppTheme {
        ActivityListShimmerPlaceHolder()
    }
}

@Composable
fun ActivityListShimmerPlaceHolder() {
    AppTheme {
        Box { }
    }
}

/**
 * Module heading in the filter sheet; the 24dp top padding separates each group from the filters
 * above it.
 */
@Composable
fun FilterHeading(heading: String) {
    AppTheme {
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .background(appColors().surface)
                .padding(
                    start = 16.dp,
                    top = 24.dp,
                    end = 16.dp,
                    bottom = 8.dp
                )
        ) {
            Text(
                text = heading,
                modifier = Modifier.fillMaxWidth(),
                color = appColors().textPrimary,
                style = resolveTextStyle(appTypography().heading)
            )
        }
    }
}

/**
 * The outer box supplies the surface colour and an 8dp side inset. The inner box is clipped to an
 * 8dp rounded shape before its animated background is drawn, so the selection tint stays inside
 * the rounded rectangle.
 */
@Composable
fun FilterItem(
    string: String,
    selected: Boolean,
    onClickCallback: () -> Unit
) {
    AppTheme {
        // Unselected items animate to Transparent, so the outer surface colour shows through.
        val targetColor = if (selected) appColors().selectedBackground else Color.Transparent
        val bgColor by animateColorAsState(targetColor, label = "filterItemBg")
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .background(appColors().surface)
                .padding(start = 8.dp, end = 8.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .composed {
                        // No indication is drawn, so the only visual response to a tap is the
                        // selected background once the caller passes selected as true.
                        Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onClickCallback() }
                    }
                    .background(bgColor)
                    .padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 16.dp)
            ) {
                Text(
                    text = string,
                    color = appColors().textPrimary,
                    style = resolveTextStyle(appTypography().body)
                )
            }
        }
    }
}

/**
 * Bridges to the view-based NoDataLayout. The factory builds it once; update re-applies colours,
 * typography, texts, visibility and click listeners each time it runs with the current emptyState.
 */
@Composable
fun NoDataLayout(emptyState: NoDataLayoutState) {
    AndroidView(
        factory = { context ->
            NoDataLayout(context).apply {
                // Progress views are hidden at creation, and the root background is resolved from
                // the theme attribute here only, not in update.
                hideProgress()
                hideRefreshAndProgress()
                setRootViewBackgroundColor(ThemeColors.getThemeColor(FluxR.attr.color_bg_surface_primary))
            }
        },
        update = { noDataLayout ->
            val tvHeader = noDataLayout.findViewById<TextView>(R.id.empty_type_text)
            val tvDescription = noDataLayout.findViewById<TextView>(R.id.empty_description_text)
            val buttonRefreshIcon = noDataLayout.findViewById<TextView>(R.id.empty_refresh_text)
            buttonRefreshIcon.setTextColor(ThemeColors.getThemeColor(FluxR.attr.color_text_accent_default))
            val buttonCancelIcon = noDataLayout.findViewById<TextView>(R.id.secondary_text_button)
            buttonCancelIcon.setTextColor(ThemeColors.getThemeColor(FluxR.attr.color_text_accent_default))
            val progressBar = noDataLayout.findViewById<ProgressBar>(R.id.no_records_progress)
            progressBar.indeterminateDrawable.setColorFilter(
                ThemeColors.getThemeColor(FluxR.attr.color_text_accent_default),
                PorterDuff.Mode.SRC_IN
            )

            AttachmentUtils.applyTypography(
                mapOf(
                    tvHeader to FluxR.style.typography_android_heading_small,
                    tvDescription to FluxR.style.typography_android_body_small_regular,
                    buttonRefreshIcon to FluxR.style.typography_android_label_small_medium,
                    buttonCancelIcon to FluxR.style.typography_android_label_small_medium
                )
            )

            tvHeader.setTextColor(ThemeColors.getThemeColor(FluxR.attr.color_text_primary))
            tvDescription.setTextColor(ThemeColors.getThemeColor(FluxR.attr.color_text_secondary))

            noDataLayout.setText(emptyState.primaryMessage)
            noDataLayout.setDrawable(emptyState.iconResource)
            noDataLayout.setIconVisible(emptyState.showNoDataIcon)

            if (emptyState.showNoDataIcon) {
                noDataLayout.setDescriptionText(emptyState.description)
            }
            noDataLayout.setDescriptionVisible(emptyState.showDescription)

            if (emptyState.showPrimaryActionText) {
                noDataLayout.showRefresh()
            }
            noDataLayout.setRefreshOnClickListener {
                // Listeners are set again on every update, so they call into the current
                // emptyState and pass the layout view itself to the handler.
                emptyState.onPrimaryActionClicked(noDataLayout)
            }
            noDataLayout.setSecondaryActionOnClickListener {
                emptyState.onSecondaryActionClicked(noDataLayout)
            }
            noDataLayout.setSecondaryActionVisible(emptyState.showSecondaryActionText)
            if (emptyState.showSecondaryActionText) {
                // The primary label is set inside this branch too, so it is only updated when the
                // secondary action is shown.
                noDataLayout.setPrimaryActionText(emptyState.primaryActionText)
                noDataLayout.setSecondaryActionText(emptyState.secondaryActionText)
            }
        }
    )
}

/**
 * Wraps the empty state in a SwipeRefreshLayout. The factory builds the layout, registers
 * onRefresh and nests a ComposeView that runs NoDataLayout; update only pushes the refreshing flag
 * onto the layout.
 */
@Composable
fun NoDataLayoutWithSwipeToRefresh(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    emptyState: NoDataLayoutState
) {
    AndroidView(
        factory = { context ->
            SwipeRefreshLayout(context).apply {
                // The spread operator passes the colour resource ids from AppUtils as the vararg
                // list.
                setColorSchemeResources(*AppUtils.getRefreshColorSchemes())
                setOnRefreshListener {
                    onRefresh()
                }
                addView(
                    ComposeView(context).apply {
                        setContent {
                            NoDataLayout(emptyState)
                        }
                    }
                )
            }
        },
        update = { swipeRefreshLayout ->
            swipeRefreshLayout.isRefreshing = refreshing
        }
    )
}

/**
 * Unchecked, it is a transparent circle with a 2dp outline. Checking animates the border width to
 * 0 and the fill to accent, while the white check appears at once without animation.
 */
@Composable
fun RoundedCheckBox(
    modifier: Modifier = Modifier,
    checked: Boolean
) {
    val borderWidthAnimated by animateDpAsState(
        if (!checked) 2.dp else 0.dp,
        label = "borderWidth"
    )
    val targetColor = if (!checked) Color.Transparent else appColors().accent
    val backgroundColorAnim by animateColorAsState(targetColor, label = "bgColor")

    // Padding comes before size, so the circle is 20dp inside a 28dp footprint. Clip comes before
    // border and background, so both follow the circle.
    Box(
        modifier = modifier
            .padding(4.dp)
            .clip(CircleShape)
            .size(20.dp)
            .border(borderWidthAnimated, appColors().outline, CircleShape)
            .background(backgroundColorAnim)
    ) {
        if (checked) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.padding(3.dp),
                tint = Color.White
            )
        }
    }
}

/**
 * Fixed-size block filled with the brush. Clip comes before background, so the fill takes the
 * given shape, which by default uses the size_radius_x_small dimension for its corner radius.
 */
@Composable
fun ShimmerBox(
    modifier: Modifier = Modifier,
    brush: Brush = shimmerBrush(false),
    shape: Shape = RoundedCornerShape(dimensionResource(id = FluxR.dimen.size_radius_x_small)),
    width: Dp,
    height: Dp
) {
    Spacer(
        modifier = modifier
            .height(height)
            .width(width)
            .clip(shape)
            .background(brush)
    )
}

@Composable
fun SwipeableActivityItem(
    activity: ActivityRecord,
    swipeActionsDisabled: Boolean,
    selectionMode: Boolean,
    onSwipedFromStartToEnd: (ActivityRecord) -> Unit,
    onSwipedFromEndToStart: (ActivityRecord) -> Unit,
    content: @Composable () -> Unit
) {
    AppTheme {
        // rememberUpdatedState lets the long-lived derived states and the swipe callback read the
        // latest record after the row recomposes with a new ActivityRecord.
        val activityState = rememberUpdatedState(activity)
        val view = LocalView.current
        val closed by remember { derivedStateOf { activityState.value.statusType == "Closed" } }
        val swipeRestricted by remember { derivedStateOf { activityState.value.isSwipeRestricted() } }
        val swipeFeedback by remember { derivedStateOf { activityState.value.hasSwipeFeedback() } }
        // The three extension functions below all return false, so each of these flags is false.
        // Swipes then depend only on swipeActionsDisabled and selectionMode.
        val swipeLocked by remember { derivedStateOf { activityState.value.isSwipeLocked() } }
        val density = LocalDensity.current

        // The swipe must pass 100dp, converted to pixels with the current density (for example
        // 275px at density 2.75), before confirmValueChange is asked about a dismiss value.
        val dismissState = rememberSwipeToDismissBoxState(
            confirmValueChange = { value ->
                if (value == SwipeToDismissBoxValue.EndToStart) {
                    // Each direction fires its callback only when no lock, restriction or disable
                    // flag is set; a blocked swipe still reaches the haptic check below.
                    if (!swipeLocked && !swipeRestricted && !swipeActionsDisabled) {
                        onSwipedFromEndToStart(activityState.value)
                    }
                } else if (value == SwipeToDismissBoxValue.StartToEnd &&
                    !swipeLocked && !swipeRestricted && !swipeActionsDisabled
                ) {
                    onSwipedFromStartToEnd(activityState.value)
                }
                if (value != SwipeToDismissBoxValue.Settled &&
                    (!swipeRestricted && !swipeLocked && !swipeActionsDisabled || swipeFeedback)
                ) {
                    // && binds tighter than ||, so feedback fires on any non-Settled value when
                    // swipes are allowed. It also fires when swipeFeedback asks for it, even on a
                    // blocked swipe.
                    view.performHapticFeedback(
                        HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                }
                // Never settle into a dismissed state; the item always springs back
                false
            },
            positionalThreshold = { with(density) { 100.dp.toPx() } }
        )

        // backgroundContent is empty, so the area exposed behind the row is blank. Both directions
        // are off in selection mode, so confirmValueChange is never reached there.
        SwipeToDismissBox(
            state = dismissState,
            backgroundContent = { },
            enableDismissFromStartToEnd = !selectionMode,
            enableDismissFromEndToStart = !selectionMode
        ) {
            content()
        }
    }
}

/**
 * Layers the team's initials over a team drawable, both centred. isDetailsView only picks which
 * drawable is drawn, and size scales the drawable, not the text.
 */
@Composable
fun TeamIcon(
    modifier: Modifier = Modifier,
    name: String = "hello world",
    size: Dp = 32.dp,
    fontSize: TextUnit = 12.sp,
    isDetailsView: Boolean = false
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(
                id = if (isDetailsView) R.drawable.ic_team_details_view else R.drawable.ic_team_final
            ),
            contentDescription = null,
            modifier = Modifier.size(size),
            tint = Color.Unspecified
        )
        // Initials come from getTeamRowInitials; for example "design team" gives "DT". The 2dp top
        // padding nudges the text down inside the centred box.
        Text(
            text = String(name.getTeamRowInitials()),
            modifier = Modifier.padding(top = 2.dp),
            color = colorResource(id = R.color.ticket_item_team_icon),
            fontSize = fontSize
        )
    }
}

// Swipe state of a row. The record carries no lock or restriction of its own (a spam view turns
// swipes off for the whole list), so every row may be swiped and no extra feedback is asked for.
private fun ActivityRecord.isSwipeLocked(): Boolean = false

private fun ActivityRecord.isSwipeRestricted(): Boolean = false

private fun ActivityRecord.hasSwipeFeedback(): Boolean = false

/**
 * Chooses a drawable by exact, case-sensitive string matches. Calls split on direction and a
 * Missed status: an inbound Missed call gets ic_missed_inbound_call. A call with any other
 * direction, and any unknown type, falls back to the task icon.
 */
fun getActivityIcon(activity: ActivityRecord): Int {
    return when (activity.activityType) {
        "Calls" -> when (activity.direction) {
            "outbound" -> if (activity.status == "Missed") {
                R.drawable.ic_missed_outbound_call
            } else {
                R.drawable.ic_thread_action_phone_out
            }
            "inbound" -> if (activity.status == "Missed") {
                R.drawable.ic_missed_inbound_call
            } else {
                R.drawable.ic_thread_action_phone_in
            }
            else -> R.drawable.ic_task_in_list
        }
        "Tasks" -> R.drawable.ic_task_in_list
        "Events" -> R.drawable.ic_event_in_list
        else -> R.drawable.ic_task_in_list
    }
}

/**
 * Splits on runs of spaces, drops trailing empty pieces, then takes at most two upper-cased
 * initials. Examples: "sales team" gives "ST", "Support" gives "S", and an empty string gives an
 * empty array.
 */
private fun String.getTeamRowInitials(): CharArray {
    // A trailing space leaves an empty last piece that dropLastWhile removes: "ab " becomes
    // ["ab"].
    val parts = split(Regex("[ ]+")).dropLastWhile { it.isEmpty() }.toTypedArray()
    // Both this line and the next compute the same min(size, 2). Three words give 2, so later
    // words only matter through getFirstLetterOrDigit.
    val initials = CharArray(min(parts.size.toDouble(), 2.0).toInt())
    val count = min(parts.size.toDouble(), 2.0).toInt()
    for (index in 0 until count) {
        if (index == 0) {
            // The first initial is the first letter or digit in the first word: "#ops team" gives
            // 'O'. If the word has none, its leading character is kept, so "## x" yields '#'.
            var initial = parts[index][0]
            if (!Character.isLetterOrDigit(initial)) {
                val length = parts[index].length
                for (position in 1 until length) {
                    val candidate = parts[index][position]
                    if (Character.isLetterOrDigit(candidate)) {
                        initial = candidate
                        break
                    }
                }
            }
            initials[index] = Character.toUpperCase(initial)
        } else {
            // The second initial always starts its search at word 1 and can move on to later
            // words: "Ann - Lee" gives 'L'.
            initials[index] = Character.toUpperCase(getFirstLetterOrDigit(parts, 1))
        }
    }
    return initials
}

/**
 * Checks run in this order: a non-Open status wins, Events and Calls compare startTime, Tasks with
 * a due date compare dueDate, and anything else gets the event icon. An Open task whose dueDate
 * DateTimeUtil.isPast reports as past gets ic_list_overdue.
 */
fun getStatusIcon(activity: ActivityRecord): Int {
    // Any status type other than Open shows the completed icon, whatever the module.
    if (activity.statusType != "Open") {
        return R.drawable.ic_completed_activity
    }
    if (activity.activityType != "Events" && activity.activityType != "Calls") {
        if (activity.activityType == "Tasks" && isNotEmpty(activity.dueDate)) {
            if (DateTimeUtil.isPast(activity.dueDate)) {
                return R.drawable.ic_list_overdue
            }
            return R.drawable.ic_list_due
        }
        // Only reached for Open records that hasStatusIcon rejects, so ActivityListItem never
        // shows this result.
        return R.drawable.ic_event_in_list
    }
    // For Events and Calls, the start time alone decides between the overdue and due icons.
    if (DateTimeUtil.isPast(activity.startTime)) {
        return R.drawable.ic_list_overdue
    }
    return R.drawable.ic_list_due
}

// Falls through to the following words until one starts with a letter or digit
private fun getFirstLetterOrDigit(parts: Array<String>, index: Int): Char {
    // Pieces at index 1 and later are never empty, because splitting on runs of spaces only leaves
    // an empty piece at the start or end.
    val first = parts[index][0]
    if (!Character.isLetterOrDigit(first)) {
        val next = index + 1
        if (parts.size > next) {
            return getFirstLetterOrDigit(parts, next)
        }
        // When no later word qualifies, the null character is returned and stored in the initials
        // unchanged, since upper-casing leaves it as it is.
        return '\u0000'
    }
    return first
}

/**
 * True for Closed records and for Events, Calls, and Tasks with a due date. A status that is
 * neither Open nor Closed shows an icon only when the type qualifies, and getStatusIcon then
 * returns the completed icon.
 */
fun hasStatusIcon(activity: ActivityRecord): Boolean {
    return activity.statusType == "Closed" ||
        activity.activityType == "Events" ||
        activity.activityType == "Calls" ||
        activity.activityType == "Tasks" && isNotEmpty(activity.dueDate)
}

@Composable
fun ActivityFilterBottomSheet(
    availableFilters: LinkedHashMap<String, List<String>>,
    selectedFilter: String,
    getFilterNameLocalisation: (String) -> String,
    getModuleNameLocalisation: (String) -> String,
    onDismiss: () -> Unit,
    onItemSelected: (String) -> Unit
) {
    // skipPartiallyExpanded opens the sheet straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // The navigation-bar inset is converted from pixels to dp and applied as bottom padding, so
    // the last filter sits above the bar.
    val bottomInset = with(density) { WindowInsets.navigationBars.getBottom(density).toDp() }
    AppTheme {
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            modifier = Modifier
                .statusBarsPadding()
                .wrapContentHeight(),
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            containerColor = appColors().surface,
            dragHandle = { BottomSheetDefaults.DragHandle() }
        ) {
            Column(modifier = Modifier.padding(bottom = bottomInset)) {
                // LinkedHashMap keeps insertion order, so module headings and their filters appear
                // in the order the caller inserted them.
                availableFilters.forEach { (module, filters) ->
                    FilterHeading(getModuleNameLocalisation(module))
                    filters.forEach { filter ->
                        FilterItem(getFilterNameLocalisation(filter), filter == selectedFilter) {
                            // invokeOnCompletion runs after the hide animation ends, or if the
                            // launched job is cancelled, and calls onItemSelected before
                            // onDismiss.
                            scope.launch { sheetState.hide() }.invokeOnCompletion {
                                onItemSelected(filter)
                                onDismiss()
                            }
                        }
                    }
                }
            }
        }
    }
}
