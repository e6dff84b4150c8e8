/*
 * Builds the Compose UI for article insights: a screen of metric tiles with a reset bar, a reset
 * confirmation dialog and an option sheet, pull-to-refresh paged lists of the users who interacted
 * with an article and of the tickets that used it, and horizontal slide-and-fade navigation
 * transitions. InsightsInfoScreen splits its items into header rows and InsightsTile cards.
 * InteractedUserList watches a view model and hands its list to ArticleInteractedUserList. That
 * list sends header entries through InteractedUserHeader to ViewInsightsHeader or
 * LikeDislikeHeader. Those headers share UserTypeIcon and the label helpers, which match the type
 * names AGENTS, REGISTERED_USERS and PUBLIC_USERS. In the icon and type label, unrecognised names
 * fall back to the anonymous variant.
 */
package articles.composable

import common.compose.agentIcon
import theme.flux.scaledTextStyle as accessibleTextStyle
import com.zoho.support.activities.view.compose.customRippleClickable
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.navigation.NavBackStackEntry
import app.article3.ArticleTicketUsage
import app.article3.InteractedUser
import app.article3.InteractedUserBase
import app.article3.InteractedUserListHeader
import app.articles2.ArticleAttachmentListViewModel
import app.articles.view.ZDTopAppBar
import app.colors.DialogAction
import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.UserType
import com.zoho.support.R
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ToastHelper
import components.EndlessLazyColumn
import activities.list.compose.NoDataLayout
import app.colors.NoDataLayoutState
import components.PagedLazyColumn
import components.RefreshIndicator as PullToRefreshIndicator
import app.colors.RoundedDialog
import kotlinx.coroutines.launch
import network.NetworkUtils
import palette.AgentIconBackground
import palette.AgentIconTint
import palette.AnonymousUserIconBackground
import palette.AnonymousUserIconTint
import palette.RegisteredUserIconBackground
import palette.RegisteredUserIconTint
import ticket.summary.compose.ToggleableInfo
import ui.toolbarColor
import theme.flux.FluxComposeTheme
import theme.scaledTextStyle

/**
 * Full-width outlined reset button padded clear of the navigation bar and any display cutout on
 * the sides and bottom. The enabled flag only switches the text between error and disabled
 * colours; the border always uses the divider colour. Only the border's width is borrowed from the
 * enabled outlined-button default.
 */
@Composable
fun ArticleInsightsBottomBar(
    enabled: Boolean,
    onResetClicked: () -> Unit
) {
    // Insets are applied inside the background modifier, so the background colour still fills the
    // inset area while the button stays clear of it.
    Box(
        modifier = Modifier
            .background(FluxComposeTheme.colors.background)
            .windowInsetsPadding(
                WindowInsets.navigationBars
                    .union(WindowInsets.displayCutout)
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
            )
    ) {
        Column {
            // The 16dp side padding and fixed 40dp height are applied before fillMaxWidth, so the
            // button spans the width left after the padding.
            OutlinedButton(
                onClick = onResetClicked,
                modifier = Modifier
                    .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 12.dp)
                    .height(40.dp)
                    .fillMaxWidth(),
                enabled = enabled,
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.outlinedButtonColors().copy(
                    contentColor = FluxComposeTheme.colors.errorText,
                    disabledContentColor = FluxComposeTheme.colors.disabledText
                ),
                border = BorderStroke(
                    ButtonDefaults.outlinedButtonBorder(enabled = true).width,
                    FluxComposeTheme.colors.divider
                )
            ) {
                Text(text = stringResource(R.string.reset_metrics))
            }
        }
    }
}

/**
 * Thin wrapper that fills RoundedDialog with the reset-metrics title, message and yes/no labels.
 * Its onConfirm Boolean and onDismiss are passed through unchanged, so their meaning is decided by
 * RoundedDialog and the caller.
 */
@Composable
fun ArticleInsightsResetAlertDialog(
    onConfirm: (Boolean) -> Unit,
    onDismiss: () -> Unit
) {
    RoundedDialog(
        title = stringResource(R.string.reset_metrics),
        message = stringResource(R.string.confirm_metrics_reset_message),
        positiveText = stringResource(R.string.common_yes),
        negativeText = stringResource(R.string.common_no),
        onConfirm = onConfirm,
        onDismiss = onDismiss
    )
}

/**
 * Forward navigation enter transition: the incoming screen slides in from the right over 225 ms
 * with FastOutSlowInEasing while fading in. The offset lambda receives the full width, so a 1080
 * px width starts the screen 216 px to the right instead of fully off screen.
 */
@Composable
fun customEnterSlideInTransition(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    slideInHorizontally(
        animationSpec = tween(durationMillis = 225, easing = FastOutSlowInEasing),
        initialOffsetX = { offset -> (offset * 0.2f).toInt() }
    ) + fadeIn(animationSpec = tween(durationMillis = 225))
}

/**
 * Pull-to-refresh list of interacted users with endless loading. Header entries and user rows are
 * mixed in one list, and loadMore is handed to EndlessLazyColumn together with enabled. A spinner
 * is supplied as the loading footer.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleInteractedUserList(
    modifier: Modifier = Modifier,
    interactedUsers: List<InteractedUserBase>,
    enabled: Boolean,
    onClicked: (InteractedUser) -> Unit,
    refreshing: Boolean,
    onRefresh: () -> Unit,
    loadMore: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // The list state lives here rather than inside EndlessLazyColumn so the effect below can
    // scroll it back to the top.
    val lazyListState = rememberLazyListState()
    // Remembers the first entry last seen. The effect compares each new list's head against it.
    var selected by remember { mutableStateOf(interactedUsers.firstOrNull()) }
    // Restarts whenever the list changes. On first composition selected already equals the head,
    // so nothing scrolls. When a page is appended the head stays the same, so the position is
    // kept. An empty list stores null, and the next non-empty list then counts as different and
    // scrolls to the top.
    LaunchedEffect(interactedUsers) {
        val user = interactedUsers.firstOrNull()
        // A different first entry means the list was reloaded, so go back to the top
        if (user != null && user != selected) {
            lazyListState.scrollToItem(0)
        }
        selected = user
    }
    val pullToRefreshState = rememberPullToRefreshState()
    // The indicator is drawn from the same state object and refreshing flag as the box, so the
    // spinner tracks the caller's refreshing value rather than only the gesture.
    PullToRefreshBox(
        isRefreshing = refreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxWidth(),
        state = pullToRefreshState,
        indicator = {
            PullToRefreshIndicator(
                pullToRefreshState,
                refreshing,
                Modifier.align(Alignment.TopCenter)
            )
        }
    ) {
        // Arguments are positional. The first lambda marks InteractedUserListHeader models as
        // headers, and the second renders them through InteractedUserHeader. The key lambda uses
        // each model's id; anything that is neither type shares one constant key.
        EndlessLazyColumn(
            modifier,
            lazyListState,
            interactedUsers,
            false,
            { model: InteractedUserBase -> model is InteractedUserListHeader },
            { header -> InteractedUserHeader(header as InteractedUserListHeader) },
            { model: InteractedUserBase ->
                when (model) {
                    is InteractedUser -> model.id
                    is InteractedUserListHeader -> model.id
                    else -> "dummyKey"
                }
            },
            { interactedUser ->
                if (interactedUser is InteractedUser) {
                    // Only InteractedUser entries produce a row here; any other model draws
                    // nothing in this slot.
                    InteractedUserListItem(interactedUser, onClicked)
                }
            },
            loadMore,
            enabled,
            false,
            {
                CircularProgressIndicator(modifier = Modifier.padding(16.dp))
            }
        )
    }
}

/**
 * Forward navigation exit transition: the outgoing screen moves left by 20% of its width (e.g.
 * -216 px at 1080 px) over 225 ms while fading out. It mirrors customEnterSlideInTransition.
 */
@Composable
fun customExitSlideOutTransition(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    slideOutHorizontally(
        animationSpec = tween(durationMillis = 225, easing = FastOutSlowInEasing),
        targetOffsetX = { offset -> -(offset * 0.2f).toInt() }
    ) + fadeOut(animationSpec = tween(durationMillis = 225))
}

/**
 * Pull-to-refresh, paged list of tickets that used the article. It follows the same
 * scroll-to-top-on-reload pattern as ArticleInteractedUserList, but is keyed by ticket usage id.
 * isLoadingMore drives the footer spinner.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleUsageTicketList(
    usages: List<ArticleTicketUsage>,
    onLoadMore: () -> Unit,
    isLoadingMore: Boolean,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onClick: (ArticleTicketUsage) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()
    // The head of the last list seen. A loaded page that keeps the same first usage leaves the
    // scroll position alone, and an empty list resets this to null.
    var selectedUsage by remember { mutableStateOf(usages.firstOrNull()) }
    LaunchedEffect(usages) {
        val usage = usages.firstOrNull()
        // A different first entry means the list was reloaded, so go back to the top
        if (usage != null && usage != selectedUsage) {
            lazyListState.scrollToItem(0)
        }
        selectedUsage = usage
    }
    val pullToRefreshState = rememberPullToRefreshState()
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxWidth(),
        state = pullToRefreshState,
        indicator = {
            PullToRefreshIndicator(
                pullToRefreshState,
                isRefreshing,
                Modifier.align(Alignment.TopCenter)
            )
        }
    ) {
        // Keys are the usage ids, so rows keep their state across reloads. Each item is cast back
        // to ArticleTicketUsage before being drawn.
        PagedLazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(FluxComposeTheme.colors.background),
            state = lazyListState,
            items = usages,
            key = { item: ArticleTicketUsage -> item.id },
            itemContent = { usage -> ArticleUsedTicketItem(usage as ArticleTicketUsage, onClick) },
            onLoadMore = onLoadMore,
            isLoading = isLoadingMore,
            loadingContent = {
                CircularProgressIndicator(modifier = Modifier.padding(16.dp))
            }
        )
    }
}

/**
 * Back navigation enter transition: the revealed screen returns from the left, starting at -20% of
 * its width, with a 225 ms slide and fade. It is the reverse of the forward exit.
 */
@Composable
fun customPopEnterSlideInTransition(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    slideInHorizontally(
        animationSpec = tween(durationMillis = 225, easing = FastOutSlowInEasing),
        initialOffsetX = { offset -> -(offset * 0.2f).toInt() }
    ) + fadeIn(animationSpec = tween(durationMillis = 225))
}

/**
 * Clickable ticket row laid out as a vertical chain: the ticket number sits 12dp from the top, the
 * subject 4dp below it, and the created time 4dp below the subject. The time is linked to the
 * bottom with a 12dp margin, which sets the row height.
 */
@Composable
fun ArticleUsedTicketItem(
    usage: ArticleTicketUsage,
    onClick: (ArticleTicketUsage) -> Unit
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .background(FluxComposeTheme.colors.background)
            .customRippleClickable { onClick(usage) }
    ) {
        // Three references for the number, subject and time texts. The subject and time each
        // anchor to the reference above them.
        val (numberRef, subjectRef, timeRef) = createRefs()
        Text(
            text = "#" + usage.ticketNumber,
            modifier = Modifier.constrainAs(numberRef) {
                top.linkTo(parent.top, margin = 12.dp)
                start.linkTo(parent.start, margin = 16.dp)
            },
            color = FluxComposeTheme.colors.secondaryText,
            style = scaledTextStyle(FluxComposeTheme.typography.subtitle1)
        )
        // A null subject shows as an empty line. fillToConstraints spans the subject between the
        // 16dp margins so it can wrap to two lines before ellipsizing.
        Text(
            text = usage.subject ?: "",
            modifier = Modifier.constrainAs(subjectRef) {
                top.linkTo(numberRef.bottom, margin = 4.dp)
                start.linkTo(parent.start, margin = 16.dp)
                end.linkTo(parent.end, margin = 16.dp)
                width = Dimension.fillToConstraints
            },
            color = FluxComposeTheme.colors.primaryText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = scaledTextStyle(FluxComposeTheme.typography.body1)
        )
        // Reparses the stored timestamp from the millisecond UTC pattern into a day-month-year,
        // 12-hour display form. The result then goes through normalizeAmPm before it is shown.
        val createdTime = DateTimeUtil.normalizeAmPm(
            DateTimeUtil.convertDate(
                usage.createdTime,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "dd MMM yyyy, hh:mm a"
            )
        )
        Text(
            text = createdTime!!,
            modifier = Modifier.constrainAs(timeRef) {
                top.linkTo(subjectRef.bottom, margin = 4.dp)
                start.linkTo(parent.start, margin = 16.dp)
                bottom.linkTo(parent.bottom, margin = 12.dp)
            },
            color = FluxComposeTheme.colors.secondaryText,
            style = scaledTextStyle(FluxComposeTheme.typography.body2)
        )
    }
}

/**
 * Back navigation exit transition: the leaving screen slides right by 20% of its width while
 * fading out over 225 ms. It is the reverse of the forward enter.
 */
@Composable
fun customPopExitSlideOutTransition(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    slideOutHorizontally(
        animationSpec = tween(durationMillis = 225, easing = FastOutSlowInEasing),
        targetOffsetX = { offset -> (offset * 0.2f).toInt() }
    ) + fadeOut(animationSpec = tween(durationMillis = 225))
}

/**
 * Insights screen with a back-arrow top bar and a snackbar kept clear of the navigation bar and
 * cutout. The body is one LazyColumn: header rows first, then a wrapping FlowRow of tiles, then
 * the reset bar. Tile taps are gated by refreshing. The reset bar is added only while loading is
 * true, and its button is enabled by enabled.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun InsightsInfoScreen(
    snackBarHostState: SnackbarHostState,
    onNavigationIconClicked: () -> Unit,
    insightsViewItems: List<FeedbackBase>,
    onTileClicked: (InsightsTileMeta) -> Unit,
    refreshing: Boolean,
    loading: Boolean,
    enabled: Boolean,
    onResetClicked: () -> Unit
) {
    Scaffold(
        topBar = {
            ZDTopAppBar(
                titleText = stringResource(R.string.article_insights_subtab),
                backgroundColor = toolbarColor(),
                navigationIconRes = R.drawable.ic_menu_back_arrow,
                navigationContentDescription = stringResource(R.string.accessibility_content_nav_back_arrow),
                onNavigationIconClicked = onNavigationIconClicked
            )
        },
        snackbarHost = {
            SnackbarHost(
                hostState = snackBarHostState,
                modifier = Modifier.windowInsetsPadding(
                    WindowInsets.navigationBars
                        .union(WindowInsets.displayCutout)
                        .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                ),
                snackbar = { snackbarData -> Snackbar(snackbarData) }
            )
        }
    ) { innerPadding ->
        val headerItems = insightsViewItems.filter { it is AgentIconWithAction }
        // This filter and the one above split the mixed list by type, keeping each group's
        // original order. Items that are neither AgentIconWithAction nor InsightsTileMeta are not
        // shown.
        val insightsTiles = insightsViewItems.filter { it is InsightsTileMeta }

        // innerPadding keeps content below the top bar. Only horizontal cutout insets are added
        // here, because the bottom bar handles its own bottom insets.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(FluxComposeTheme.colors.background)
                .padding(innerPadding)
                .windowInsetsPadding(WindowInsets.displayCutout.only(WindowInsetsSides.Horizontal))
        ) {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Each header row is rendered through IndexedFeedbackItemContent, using the header
                // sublist for both arguments and the row's index.
                items(headerItems.size) { index ->
                    IndexedFeedbackItemContent(headerItems, headerItems).itemContent(this, index)
                }

                item {
                    // The tiles have a fixed 156dp width, so FlowRow wraps them into as many
                    // columns as fit, with 12dp gaps both ways.
                    FlowRow(
                        modifier = Modifier.padding(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        insightsTiles.forEach { tile ->
                            InsightsTile(
                                enabled = refreshing,
                                data = tile as InsightsTileMeta,
                                onTileClicked = onTileClicked
                            )
                        }
                    }
                }

                if (loading) {
                    item {
                        ArticleInsightsBottomBar(
                            enabled = enabled,
                            onResetClicked = onResetClicked
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds a parenthesised unique-count caption. AGENTS picks the agent plural, and any other type
 * picks the user plural. The count both selects the plural form and is written in front, e.g. 3
 * gives "(3 <label>)".
 */
@Composable
fun getInteractedUserDisplayLabel(
    type: String,
    count: Int
): String {
    val label = if (type == "AGENTS") {
        pluralStringResource(R.plurals.view_insights_unique_agent, count)
    } else {
        pluralStringResource(R.plurals.view_insights_unique_user, count)
    }
    return "($count $label)"
}

/**
 * Fixed 156×92dp rounded card showing a label at the top, with an icon and count at the bottom
 * start. enabled decides whether it reacts to taps. The data's isClickable flag only changes
 * colours, using primary rather than dimmed text and an accent rather than plain icon.
 */
@Composable
fun InsightsTile(
    enabled: Boolean,
    data: InsightsTileMeta,
    onTileClicked: (InsightsTileMeta) -> Unit
) {
    // clip comes before background and the click modifier, so both the fill and the ripple stay
    // inside the 12dp rounded corners.
    var modifier: Modifier = Modifier
        .height(92.dp)
        .width(156.dp)
        .clip(RoundedCornerShape(12.dp))
        .background(FluxComposeTheme.colors.tileBackground)
    // The click handler is added only when enabled. When it is not, the card has no ripple and
    // does not react to taps.
    if (enabled) {
        modifier = modifier.customRippleClickable { onTileClicked(data) }
    }
    ConstraintLayout(modifier = modifier) {
        val (titleRef, countRef, iconRef) = createRefs()
        val titleColor = if (data.isClickable) {
            FluxComposeTheme.colors.primaryText
        } else {
            FluxComposeTheme.colors.secondaryText
        }
        val iconTint = if (data.isClickable) {
            FluxComposeTheme.colors.accentIcon
        } else {
            FluxComposeTheme.colors.icon
        }
        val countColor = if (data.isClickable) {
            FluxComposeTheme.colors.primaryText
        } else {
            FluxComposeTheme.colors.tertiaryText
        }
        // The title is constrained between both 12dp side margins and cut to one ellipsized line
        // so long labels cannot push into the card edges.
        Text(
            text = data.displayLabel,
            modifier = Modifier.constrainAs(titleRef) {
                top.linkTo(parent.top, margin = 12.dp)
                start.linkTo(parent.start, margin = 12.dp)
                end.linkTo(parent.end, margin = 12.dp)
                width = Dimension.fillToConstraints
            },
            color = titleColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = scaledTextStyle(FluxComposeTheme.typography.body2)
        )
        Icon(
            painter = painterResource(data.icon),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .constrainAs(iconRef) {
                    start.linkTo(parent.start, margin = 12.dp)
                    bottom.linkTo(parent.bottom, margin = 12.dp)
                },
            tint = iconTint
        )
        // The count sits 8dp after the icon and is vertically centred on it, so both share the
        // bottom 12dp margin.
        Text(
            text = data.count.toString(),
            modifier = Modifier.constrainAs(countRef) {
                start.linkTo(iconRef.end, margin = 8.dp)
                centerVerticallyTo(iconRef)
            },
            color = countColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = scaledTextStyle(FluxComposeTheme.typography.headline)
        )
    }
}

/**
 * Type label chosen by count for the like/dislike header. AGENTS passes no format arguments, while
 * the registered and anonymous plurals also receive the count as their format argument. Any other
 * type yields an empty string.
 */
@Composable
fun getUserDisplayLabelUsingCount(
    userType: UserType,
    count: Int
): String = when (userType) {
    UserType.AGENTS -> pluralStringResource(R.plurals.article_access_user_type_agent, count)
    UserType.REGISTERED_USERS -> pluralStringResource(
        R.plurals.article_access_user_type_registered_user,
        count,
        count
    )
    UserType.PUBLIC_USERS -> pluralStringResource(
        R.plurals.article_access_user_type_anonymous_user,
        count,
        count
    )
    else -> ""
}

/**
 * Heading for a user-type row. Only AGENTS and REGISTERED_USERS have their own strings;
 * PUBLIC_USERS, an empty name or any unknown value all show the anonymous-users label.
 */
@Composable
fun getUserTypeDisplayLabel(type: String): String = when (type) {
    "AGENTS" -> stringResource(R.string.agentlist_title)
    "REGISTERED_USERS" -> stringResource(R.string.article_visibility_reg_users)
    else -> stringResource(R.string.anonymous_users)
}

/**
 * Routes a list header by action: VIEW gets the view breakdown, and every other action, including
 * LIKE and DISLIKE, gets LikeDislikeHeader.
 */
@Composable
fun InteractedUserHeader(header: InteractedUserListHeader) {
    if (header.action == ArticleAction.VIEW) {
        ViewInsightsHeader(header)
    } else {
        LikeDislikeHeader(header)
    }
}

/**
 * Screen for the users behind one article action. It reads the list and flags from the view model
 * and crossfades between a spinner and either the list or the no-data layout. Refresh and paging
 * both call back into the view model with the same article, department, locale, user type and
 * action.
 */
@Composable
fun InteractedUserList(
    viewModel: ArticleAttachmentListViewModel,
    articleId: Long,
    departmentId: Long,
    locale: String,
    userType: UserType,
    action: ArticleAction,
    noDataLayoutState: NoDataLayoutState,
    onRefresh: () -> Unit = {},
    onFailure: (String) -> Unit,
    onClick: (InteractedUser) -> Unit
) {
    // The list is read from the view model's value at composition and cast unchecked to
    // InteractedUserBase entries.
    @Suppress("UNCHECKED_CAST")
    val interactedUsers = viewModel.attachmentsWithDraft.value as List<InteractedUserBase>
    // Confirm is the initial value, so the spinner shows until the LiveData emits. Confirm shows
    // the spinner and Dismiss shows content; any other state draws nothing.
    val uiState by viewModel.uiEvents.observeAsState(DialogAction.Confirm)
    AnimatedContent(
        targetState = uiState,
        modifier = Modifier
            .fillMaxSize()
            .background(FluxComposeTheme.colors.background),
        transitionSpec = { fadeIn() togetherWith fadeOut() }
    ) { state ->
        when (state) {
            is DialogAction.Confirm -> Box(Modifier.fillMaxSize()) { CircularProgressIndicator(Modifier.align(Alignment.Center)) }
            is DialogAction.Dismiss -> {
                // An empty list shows the no-data layout instead of an empty scrolling list.
                if (interactedUsers.isNotEmpty()) {
                    // The list's paging is enabled by isUploading. Refresh raises the loading
                    // flag, starts fetchArticles, which clears the flag on success, and then calls
                    // the caller's onRefresh right away rather than from the success callback.
                    // Failure messages are passed on, with null messages turned into empty text.
                    ArticleInteractedUserList(
                        interactedUsers = interactedUsers,
                        enabled = viewModel.isUploading.value,
                        onClicked = onClick,
                        refreshing = viewModel.isLoading,
                        onRefresh = {
                            viewModel.setLoading(true)
                            viewModel.fetchArticles(
                                articleId,
                                departmentId,
                                locale,
                                userType,
                                action,
                                onFailure = { onFailure(it.message.orEmpty()) },
                                onSuccess = { viewModel.setLoading(false) }
                            )
                            onRefresh()
                        },
                        loadMore = {
                            if (viewModel.hasMore) {
                                // isUploading is set before the network check, so it is already
                                // true in both branches that follow.
                                viewModel.isUploading.value = true
                                if (NetworkUtils.isNetworkAvailable()) {
                                    viewModel.loadAttachmentsPage(
                                        articleId,
                                        departmentId,
                                        locale,
                                        userType,
                                        action,
                                        onFailure = { onFailure(it.message.orEmpty()) }
                                    )
                                } else {
                                    // Without a network connection no page request is made; only a
                                    // toast is shown.
                                    ToastHelper.showToast(R.string.common_no_network_connection)
                                }
                            } else {
                                // With no more pages, isUploading is cleared. That flag is what
                                // the list receives as enabled.
                                viewModel.isUploading.value = false
                            }
                        }
                    )
                } else {
                    NoDataLayout(noDataLayoutState)
                }
            }
        }
    }
}

/**
 * 56dp clickable row with the user's avatar and display name. The name is truncated to one line.
 */
@Composable
fun InteractedUserListItem(
    user: InteractedUser,
    onUserClicked: (InteractedUser) -> Unit
) {
    // trim drops the joining space when one part is empty, so an empty first name and a last name
    // X give "X" rather than " X".
    val name = "${user.firstName} ${user.lastName}".trim()
    Row(
        modifier = Modifier
            .height(56.dp)
            .fillMaxWidth()
            .background(FluxComposeTheme.colors.background)
            .customRippleClickable { onUserClicked(user) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.padding(start = 16.dp)) {
            // The avatar gets the user id as a string, the display name and the photo URL at 36dp.
            agentIcon(user.id.toString(), name, user.photoURL, iconSize = 36.dp)
        }
        Text(
            text = name,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = FluxComposeTheme.colors.primaryText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = scaledTextStyle(FluxComposeTheme.typography.body2)
        )
    }
}

/**
 * Header for like and dislike lists: a type icon beside a "liked by"/"disliked by" sentence, then
 * a divider and the list title. Any other action leaves the sentence empty.
 */
@Composable
fun LikeDislikeHeader(header: InteractedUserListHeader) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(FluxComposeTheme.colors.background)
    ) {
        Row(
            modifier = Modifier.padding(top = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            UserTypeIcon(
                modifier = Modifier.padding(start = 16.dp),
                type = header.userType!!.name
            )
            // The total is passed raw as the first format argument. It is also converted to Int to
            // pick the plural type label, which is lowercased so it reads mid-sentence.
            val text = if (header.action == ArticleAction.LIKE) {
                stringResource(
                    R.string.liked_by_n_users,
                    header.totalCount,
                    getUserDisplayLabelUsingCount(header.userType, header.totalCount.toInt()).lowercase()
                )
            } else if (header.action == ArticleAction.DISLIKE) {
                stringResource(
                    R.string.disliked_by_n_users,
                    header.totalCount,
                    getUserDisplayLabelUsingCount(header.userType, header.totalCount.toInt()).lowercase()
                )
            } else {
                ""
            }
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                color = FluxComposeTheme.colors.primaryText,
                style = accessibleTextStyle(FluxComposeTheme.typography.body2)
            )
        }
        HorizontalDivider(
            modifier = Modifier.padding(top = 8.dp),
            thickness = 0.5.dp,
            color = FluxComposeTheme.colors.divider
        )
        Text(
            text = header.listTitle,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
            color = FluxComposeTheme.colors.primaryText,
            style = accessibleTextStyle(FluxComposeTheme.typography.body1)
        )
    }
}

/**
 * Stacks navHostContent over a title-less top bar and a background-filled area. Box draws later
 * children on top, so the toolbar and background stay visible wherever the hosted content paints
 * nothing. The bar's navigation click does nothing.
 */
@Composable
fun NavHostContainer(navHostContent: @Composable () -> Unit) {
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            ZDTopAppBar(
                titleText = "",
                backgroundColor = toolbarColor(),
                navigationIconRes = R.drawable.ic_menu_back_arrow,
                navigationContentDescription = "",
                onNavigationIconClicked = {}
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(FluxComposeTheme.colors.background)
            )
        }
        navHostContent.invoke()
    }
}

/**
 * Bottom sheet listing resettable metrics as checkboxes with a reset button. Selections stay local
 * until reset is pressed. The button then hides the sheet and reports only the checked options.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ResetMetricsOptionsSheet(
    resettableOptions: List<ToggleableInfo>,
    onResetClicked: (List<ToggleableInfo>) -> Unit,
    onDismiss: () -> Unit
) {
    // skipPartiallyExpanded makes the sheet open straight to full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // The local copy starts from resettableOptions and survives configuration changes. Later
    // changes to resettableOptions do not reset it, because remember has no key.
    var selectedItems by rememberSaveable { mutableStateOf(resettableOptions) }
    // Recomputes whenever selectedItems is replaced. With no option checked, the reset button
    // stays disabled.
    val hasSelected by remember {
        derivedStateOf {
            selectedItems.any { it.isSelected }
        }
    }

    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding()
            .fillMaxWidth(),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = FluxComposeTheme.colors.bottomSheetBackground,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        LazyColumn {
            item {
                Text(
                    text = stringResource(R.string.reset_metrics),
                    modifier = Modifier.padding(16.dp),
                    color = FluxComposeTheme.colors.primaryText,
                    style = scaledTextStyle(FluxComposeTheme.typography.subtitle1)
                )
            }
            // Rows are built from the local selection, not from resettableOptions, so each toggle
            // redraws the checkbox from the new list.
            items(selectedItems) { option ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The list is replaced rather than mutated so the state change
                            // triggers recomposition. Matching uses ==, so every entry equal to
                            // the tapped one flips together. For example, with A and B unchecked,
                            // tapping B yields A unchecked and B checked.
                            selectedItems = selectedItems.map {
                                if (it == option) it.copy(isSelected = !it.isSelected) else it
                            }
                        }
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null onCheckedChange leaves the checkbox display-only; the whole row's
                    // clickable does the toggling.
                    Checkbox(checked = option.isSelected, onCheckedChange = null)
                    Text(
                        text = option.displayLabel,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = FluxComposeTheme.colors.primaryText,
                        style = scaledTextStyle(FluxComposeTheme.typography.body2)
                    )
                }
            }
            item {
                HorizontalDivider()
            }
            item {
                // The sheet is hidden first. invokeOnCompletion then runs after the hide job ends,
                // whether it finishes or is cancelled, and passes only the checked options. With A
                // unchecked and B checked, onResetClicked receives just B.
                Button(
                    onClick = {
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            onResetClicked(selectedItems.filter { it.isSelected })
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    enabled = hasSelected
                ) {
                    Text(text = stringResource(R.string.reset_metrics))
                }
            }
        }
    }
}

/**
 * Full-width 56dp row for a source metric: label, count and a trailing chevron. The whole row
 * forwards taps with its tile data.
 */
@Composable
fun SourceTile(
    insightsTileMeta: InsightsTileMeta,
    onTileClicked: (InsightsTileMeta) -> Unit
) {
    Row(
        modifier = Modifier
            .height(56.dp)
            .fillMaxWidth()
            .customRippleClickable { onTileClicked(insightsTileMeta) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label is the only weighted child, so it takes all the space the count and chevron
        // leave. That pushes them to the end whatever the weight value.
        Text(
            text = insightsTileMeta.displayLabel,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .weight(0.5f),
            color = FluxComposeTheme.colors.primaryText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = scaledTextStyle(FluxComposeTheme.typography.body2)
        )
        Text(
            text = insightsTileMeta.count.toString(),
            color = FluxComposeTheme.colors.primaryText,
            style = scaledTextStyle(FluxComposeTheme.typography.body1)
        )
        Icon(
            painter = painterResource(R.drawable.chevron_right),
            contentDescription = null,
            modifier = Modifier.padding(start = 4.dp, end = 8.dp),
            tint = FluxComposeTheme.colors.icon
        )
    }
}

/**
 * Circular 36dp badge with a 24dp icon centred inside. AGENTS, REGISTERED_USERS and PUBLIC_USERS
 * each get their own tint, background and drawable. Any other string, including an empty one, uses
 * the anonymous set, the same as PUBLIC_USERS.
 */
@Composable
fun UserTypeIcon(
    modifier: Modifier = Modifier,
    type: String
) {
    val iconTint = when (type) {
        "AGENTS" -> AgentIconTint
        "REGISTERED_USERS" -> RegisteredUserIconTint
        "PUBLIC_USERS" -> AnonymousUserIconTint
        else -> AnonymousUserIconTint
    }
    val iconBackground = when (type) {
        "AGENTS" -> AgentIconBackground
        "REGISTERED_USERS" -> RegisteredUserIconBackground
        "PUBLIC_USERS" -> AnonymousUserIconBackground
        else -> AnonymousUserIconBackground
    }
    val iconRes = when (type) {
        "AGENTS" -> R.drawable.ic_agent_type
        "REGISTERED_USERS" -> R.drawable.ic_registered_user
        "PUBLIC_USERS" -> R.drawable.ic_anonymous_user
        else -> R.drawable.ic_anonymous_user
    }
    Box(
        modifier = modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(iconBackground)
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.Center),
            tint = iconTint
        )
    }
}

/**
 * One breakdown row: type icon, type label, and the count at the end. When isPublic is true, a
 * unique-count caption sits just left of the count. The icon's 8dp top and bottom margins set the
 * row height, 52dp with the 36dp badge.
 */
@Composable
fun UserTypeWithCount(
    userType: String,
    isPublic: Boolean = true,
    count: Int,
    total: Int = 0
) {
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        val (iconRef, labelRef, countRef, uniqueCountRef) = createRefs()
        UserTypeIcon(
            modifier = Modifier.constrainAs(iconRef) {
                start.linkTo(parent.start, margin = 16.dp)
                top.linkTo(parent.top, margin = 8.dp)
                bottom.linkTo(parent.bottom, margin = 8.dp)
            },
            type = userType
        )
        // The label starts 12dp after the icon and is centred on it vertically.
        Text(
            text = getUserTypeDisplayLabel(userType),
            modifier = Modifier.constrainAs(labelRef) {
                start.linkTo(iconRef.end, margin = 12.dp)
                centerVerticallyTo(iconRef)
            },
            color = FluxComposeTheme.colors.primaryText,
            style = scaledTextStyle(FluxComposeTheme.typography.body2)
        )
        // The count is pinned 16dp from the end and centred on the icon, so it lines up with the
        // label.
        Text(
            text = count.toString(),
            modifier = Modifier.constrainAs(countRef) {
                end.linkTo(parent.end, margin = 16.dp)
                top.linkTo(labelRef.top)
                centerVerticallyTo(iconRef)
            },
            color = FluxComposeTheme.colors.primaryText,
            style = scaledTextStyle(FluxComposeTheme.typography.subtitle1)
        )
        // The caption's end is 4dp before the count, and it is baseline-aligned with the label so
        // text of different sizes sits on one line.
        if (isPublic) {
            Text(
                text = getInteractedUserDisplayLabel(userType, total),
                modifier = Modifier.constrainAs(uniqueCountRef) {
                    end.linkTo(countRef.start, margin = 4.dp)
                    baseline.linkTo(labelRef.baseline)
                },
                color = FluxComposeTheme.colors.secondaryText,
                style = scaledTextStyle(FluxComposeTheme.typography.caption)
            )
        }
    }
}

/**
 * Header for view lists: total views, one UserTypeWithCount row per nested header, then a divider
 * and the list title. For example, a nested AGENTS header with totalCount "12" and 5 insights
 * shows the agents label, 12 and a caption of five agents.
 */
@Composable
private fun ViewInsightsHeader(header: InteractedUserListHeader) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(FluxComposeTheme.colors.background)
    ) {
        Text(
            text = stringResource(R.string.total_n_views, header.totalCount),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
            color = FluxComposeTheme.colors.primaryText,
            style = accessibleTextStyle(FluxComposeTheme.typography.body1)
        )
        // Only nested InteractedUserListHeader entries become rows; other insight types in the
        // list are skipped.
        for (userTypeCount in header.insights.filterIsInstance<InteractedUserListHeader>()) {
            // A null user type becomes an empty name, which UserTypeIcon and the type label turn
            // into the anonymous look. The caption shows for every type except PUBLIC_USERS, and
            // null counts as not public. A non-numeric total shows 0.
            UserTypeWithCount(
                userType = userTypeCount.userType?.name.orEmpty(),
                isPublic = userTypeCount.userType != UserType.PUBLIC_USERS,
                count = userTypeCount.totalCount.toIntOrNull() ?: 0,
                total = userTypeCount.insights.size
            )
        }
        HorizontalDivider(
            modifier = Modifier.padding(top = 8.dp),
            thickness = 0.5.dp,
            color = FluxComposeTheme.colors.divider
        )
        Text(
            text = header.listTitle,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
            color = FluxComposeTheme.colors.primaryText,
            style = accessibleTextStyle(FluxComposeTheme.typography.body1)
        )
    }
}
