package articles.composable

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.zoho.support.R
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ToastHelper

import appbar.topBarContentColor

import components.PaginatedLazyColumn
import components.RefreshIndicator
import components.ZAlertDialog

import app.article3.ArticleFeedback

import theme.appColors
import theme.appTypography

import app.genai.compose.ToolbarMenuItem
import app.genai.compose.ZTopAppBar
import ui.toolbarColor

import common.compose.agentIcon
import common.scaledTextStyle

/**
 * Description:
 * This method will render the list of article feedbacks with pull to refresh and paging support.
 *
 * @param modifier The modifier applied to the paged list.
 * @param feedbacks The feedbacks to be displayed.
 * @param isLoadingMore Whether the next page is being loaded.
 * @param snackBarHostState An object of SnackBarHostState class
 * @param feedbackPermissions The actions the current user is allowed to perform on the feedbacks.
 * @param onUserIconClicked Callback triggered when the user icon of a feedback is clicked.
 * @param onMenuItemClick Callback triggered with the selected menu type and the feedback.
 * @param isRefreshing Whether the list is being refreshed.
 * @param onRefresh Callback triggered on pull to refresh.
 * @param loadMore Callback to load the next page.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleFeedbackList(
    modifier: Modifier = Modifier,
    feedbacks: List<ArticleFeedback>,
    isLoadingMore: Boolean,
    snackBarHostState: SnackbarHostState,
    feedbackPermissions: FeedbackPermissions,
    onUserIconClicked: (ArticleFeedback) -> Unit,
    onMenuItemClick: (String, ArticleFeedback) -> Unit,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    loadMore: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val state = rememberLazyListState()
    // This starts as the current head of the list, so the first run of the effect below sees no
    // change and does not scroll. remember has no key, so only later runs of the effect update it.
    var selectedItem by remember {
        mutableStateOf(feedbacks.firstOrNull())
    }

    // Scroll back to the top when a different feedback arrives at the head of the list.
    LaunchedEffect(feedbacks) {
        val firstFeedback = feedbacks.firstOrNull()
        // A null head (an empty list) never scrolls but still clears selectedItem. The next
        // non-empty list therefore scrolls to the top. The comparison uses equals, so an equal
        // head object with a new identity does not scroll.
        if (firstFeedback != null && firstFeedback != selectedItem) {
            state.scrollToItem(0)
        }
        selectedItem = firstFeedback
    }

    val pullRefreshState = rememberPullToRefreshState()
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxWidth(),
        state = pullRefreshState,
        indicator = {
            RefreshIndicator(
                state = pullRefreshState,
                refreshing = isRefreshing,
                modifier = Modifier
                    .align(Alignment.TopCenter)
            )
        },
        content = {
            PaginatedLazyColumn(
                modifier,
                state,
                feedbacks,
                { model: ArticleFeedback -> model.feedbackId },
                { feedback: ArticleFeedback ->
                    ArticleFeedbackItem(
                        feedback = feedback,
                        feedbackPermissions = feedbackPermissions,
                        onUserIconClicked = onUserIconClicked,
                        onMenuItemClick = onMenuItemClick
                    )
                },
                loadMore,
                isLoadingMore,
                false,
                0f
            ) {
                CircularProgressIndicator()
            }
        }
    )
}

/**
 * Description: This method will render and handle the UI composable of the article feedback item.
 *
 * @param feedback The feedback object that contains all the data to be displayed.
 * @param feedbackPermissions The object that dictates what actions (like Resolve, Delete, or Convert to Ticket) the current user is allowed to perform on this feedback.
 * @param onUserIconClicked The callback function triggered when the user icon is clicked.
 * @param onMenuItemClick The callback function triggered with the selected menu type when a user clicks on an option of the feedback overflow menu or on the resolution or ticket link.
 *
 */
@Composable
fun ArticleFeedbackItem(
    feedback: ArticleFeedback,
    feedbackPermissions: FeedbackPermissions,
    onUserIconClicked: (ArticleFeedback) -> Unit,
    onMenuItemClick: (String, ArticleFeedback) -> Unit
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        val (
            userIconRow,
            feedbackTimeRow,
            menuButtonRow,
            contentRow,
            userNameRow,
            statusBtnText
        ) = createRefs()
        Box(
            modifier = Modifier
                .constrainAs(userIconRow) {
                    // The avatar is the anchor for the layout. The name row aligns to its top, and
                    // the time and content rows start 12dp after its end.
                    top.linkTo(parent.top, 12.dp)
                    start.linkTo(parent.start, 16.dp)
                }
                .composed {
                    clickable {
                        onUserIconClicked(feedback)
                    }
                }
        ) {
            // A missing contactId or image URL is passed as an empty string, and a missing name
            // falls back to the anonymous label, the same label the name row uses.
            agentIcon(
                feedback.contactId?.toString() ?: "",
                feedback.contactName
                    ?: stringResource(R.string.article_feedback_anonymous_contact),
                feedback.contactPhotoUrl ?: "",
                iconSize = 36.dp
            )
        }

        // This is an exact, case-sensitive match on the user type string. Any other value, or
        // null, shows no agent tag.
        val isAgent = feedback.contactType == "AGENT"
        // Feedback counts as open only while it has neither a ticket nor a resolution. Resolve,
        // convert and delete are offered only for open feedback and only when the matching
        // permission allows it.
        val canResolve = feedback.ticketId == null && feedback.resolution == null &&
            feedbackPermissions.canResolveFeedback
        val canConvertToTicket = feedback.ticketId == null && feedback.resolution == null &&
            feedback.contactId != null && feedbackPermissions.canConvertToTicket
        val canDelete = feedback.ticketId == null && feedback.resolution == null &&
            feedbackPermissions.canDeleteFeedback
        val hasTicket = feedback.ticketId != null
        val hasResolution = feedback.resolution != null
        // This is true exactly when menuItemList below ends up non-empty. Open feedback adds an
        // item only for the permissions tested here, and ticket or resolution feedback always adds
        // one view item. The two must change together, or an empty menu button appears or a needed
        // one is hidden.
        val showMenu = canResolve || canConvertToTicket || canDelete || hasTicket || hasResolution

        Row(
            modifier = Modifier
                .constrainAs(userNameRow) {
                    top.linkTo(userIconRow.top)
                    start.linkTo(userIconRow.end, 12.dp)
                    // The name row ends at the menu button only when the button is shown, and
                    // otherwise stretches to the parent's end. This lets long names use the freed
                    // space before they ellipsize.
                    end.linkTo(if (showMenu) menuButtonRow.start else parent.end, 8.dp)
                    width = Dimension.fillToConstraints
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // fill = false lets the name shrink to its own width, so the agent tag sits right
            // after it. A long name is cut to one line with an ellipsis before it can push the tag
            // out.
            Text(
                modifier = Modifier
                    .weight(1f, fill = false),
                text = feedback.contactName
                    ?: stringResource(R.string.article_feedback_anonymous_contact),
                color = appColors().primaryText,
                style = scaledTextStyle(appTypography().bodyStrong),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            if (isAgent) {
                Text(
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(appColors().tagBackground)
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    text = stringResource(R.string.common_agent),
                    style = scaledTextStyle(appTypography().tag),
                    color = appColors().onTag
                )
            }
        }
        Text(
            modifier = Modifier
                .constrainAs(feedbackTimeRow) {
                    top.linkTo(userNameRow.bottom, 2.dp)
                    start.linkTo(userIconRow.end, 12.dp)
                },
            text = DateTimeUtil.timeAgo(
                LocalContext.current,
                feedback.createdTime
            ),
            color = appColors().secondaryText,
            style = scaledTextStyle(appTypography().caption)
        )
        // The resolver's name comes from the non-null resolution checked on this line. The link
        // opens the resolution through the same VIEW_RESOLUTION type used by the menu. A ticket
        // number link, when drawn, takes this slot instead, matching the menu's ticket priority.
        if (feedback.resolution != null &&
            !(feedback.ticketId != null && feedback.ticketNumber != null)
        ) {
            Text(
                modifier = Modifier
                    .constrainAs(statusBtnText) {
                        top.linkTo(feedbackTimeRow.bottom, 4.dp)
                        start.linkTo(feedbackTimeRow.start)
                    }
                    .composed {
                        clickable {
                            onMenuItemClick("VIEW_RESOLUTION", feedback)
                        }
                    },
                text = stringResource(
                    R.string.article_feedback_status_resolved_by,
                    feedback.resolution.createdBy.name
                ),
                style = scaledTextStyle(appTypography().action),
                color = appColors().accent
            )
        }
        // The ticket number link needs both ticketId and ticketNumber. A ticket without a number
        // still gets the VIEW_TICKET menu item but no link.
        val showTicketNumber = feedback.ticketId != null && feedback.ticketNumber != null
        if (showTicketNumber) {
            Text(
                modifier = Modifier
                    .constrainAs(statusBtnText) {
                        top.linkTo(feedbackTimeRow.bottom, 4.dp)
                        start.linkTo(feedbackTimeRow.start)
                    }
                    .composed {
                        clickable {
                            onMenuItemClick("VIEW_TICKET", feedback)
                        }
                    },
                text = "#${feedback.ticketNumber}",
                style = scaledTextStyle(appTypography().action),
                color = appColors().accent
            )
        }
        Text(
            modifier = Modifier
                .constrainAs(contentRow) {
                    // This condition must match the two ifs above it. The content sits below the
                    // status link when one is drawn and otherwise below the elapsed time.
                    top.linkTo(
                        if (showTicketNumber || feedback.resolution != null) statusBtnText.bottom
                        else feedbackTimeRow.bottom,
                        8.dp
                    )
                    start.linkTo(feedbackTimeRow.start)
                    end.linkTo(parent.end, 16.dp)
                    width = Dimension.fillToConstraints
                },
            text = feedback.content,
            style = scaledTextStyle(appTypography().bodyStrong),
            color = appColors().primaryText,
        )

        val menuItemList = mutableListOf<MenuItemData>()
        // Branch order matters. A feedback with both a ticket and a resolution matches the ticket
        // branch first and offers only VIEW_TICKET.
        when {
            feedback.ticketId == null && feedback.resolution == null -> {
                if (feedbackPermissions.canResolveFeedback) {
                    val resolveBtn =
                        MenuItemData(
                            displayLabel = stringResource(R.string.article_feedback_option_resolve),
                            tag = "RESOLVE"
                        )
                    menuItemList.add(resolveBtn)
                }

                // Feedback without a contactId cannot be converted to a ticket, even when the
                // permission allows it.
                if (feedback.contactId != null && feedbackPermissions.canConvertToTicket) {
                    val convertToTicketBtn =
                        MenuItemData(
                            displayLabel = stringResource(R.string.convert_to_ticket),
                            tag = "CONVERT_TO_TICKET"
                        )
                    menuItemList.add(convertToTicketBtn)
                }

                if (feedbackPermissions.canDeleteFeedback) {
                    val deleteBtn =
                        MenuItemData(
                            displayLabel = stringResource(R.string.common_delete),
                            tag = "DELETE"
                        )
                    menuItemList.add(deleteBtn)
                }
            }

            feedback.ticketId != null -> {
                val viewTicketBtn =
                    MenuItemData(
                        displayLabel = stringResource(R.string.view_ticket),
                        tag = "VIEW_TICKET"
                    )
                menuItemList.add(viewTicketBtn)
            }

            feedback.resolution != null -> {
                val viewResolutionBtn =
                    MenuItemData(
                        displayLabel = stringResource(R.string.view_resolution),
                        tag = "VIEW_RESOLUTION"
                    )
                menuItemList.add(viewResolutionBtn)
            }
        }
        if (showMenu) {
            ArticleFeedbackMenu(
                modifier = Modifier
                    .constrainAs(menuButtonRow) {
                        // The menu button is pinned to the top end of the item, independent of the
                        // name row, which links to its start.
                        top.linkTo(parent.top, 8.dp)
                        end.linkTo(parent.end, 8.dp)
                    },
                menuItems = menuItemList,
                onMenuItemClick = { type ->
                    onMenuItemClick(type, feedback)
                }
            )
        }
    }
}


/**
 * Description:
 * This method will render the feedback menu icon and a dropdown menu.
 *
 * This method will render a three vertical dots IconButton which on clicked shows a DropdownMenu
 * using the menuItems passed.
 *
 * @param modifier The modifier applied to the menu container.
 * @param menuItems a list of MenuItemData which will show on the dropdown menu which
 * shows under the three vertical dots icon button
 * @param onMenuItemClick Function of type (String) -> Unit, Callback which gives
 * the type of the menu item selected by the user.
 */
@Composable
fun ArticleFeedbackMenu(
    modifier: Modifier = Modifier,
    menuItems: List<MenuItemData>,
    onMenuItemClick: (String) -> Unit,
) {
    // Each menu instance keeps its own expanded flag, so opening one item's menu does not affect
    // the others.
    var expanded by remember { mutableStateOf(false) }
    Box(
        modifier = modifier
    ) {
        IconButton(
            onClick = {
                expanded = true
            },
            modifier = Modifier.size(24.dp)
        ) {
            Icon(
                painter = painterResource(R.drawable.vertical_ellipse),
                contentDescription = null
            )
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = {
                expanded = false
            },
            modifier = Modifier
                .width(160.dp),
            containerColor = appColors().popupSurface
        ) {
            // onMenuItemClick runs before the menu closes, and it receives the item's type string,
            // not its label.
            menuItems.forEach { menuItem ->
                DropdownMenuItem(
                    text = {
                        Text(text = menuItem.displayLabel)
                    },
                    onClick = {
                        onMenuItemClick(menuItem.tag)
                        expanded = false
                    }
                )
            }
        }
    }
}

/**
 * Description:
 * This method will render a bottom sheet showing who resolved the feedback and the resolution message.
 *
 * @param feedback The resolved feedback.
 * @param onDismiss the lambda function executed when the sheet is dismissed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleFeedbackResolutionSheet(
    feedback: ArticleFeedback,
    onDismiss: () -> Unit
) {
    // skipPartiallyExpanded makes the sheet open straight to full expansion, with no half-open
    // stop.
    val sheetState =
        rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )
    val scope = rememberCoroutineScope()
    // The sheet body is at least a quarter of the screen height. For example, an 800dp screen
    // gives a 200dp minimum.
    val minSheetHeight = LocalConfiguration.current.screenHeightDp.dp * 0.25f
    ModalBottomSheet(
        onDismissRequest = {
            onDismiss()
        },
        modifier = Modifier
            .imePadding()
            .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom))
            .fillMaxWidth(),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = appColors().popupSurface,
        dragHandle = {
            BottomSheetDefaults.DragHandle()
        }
    ) {
        Column(
            modifier = Modifier
                .heightIn(min = minSheetHeight)
        ) {
            // With no resolution or resolver, the name becomes an empty string and the sheet still
            // renders.
            Text(
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp),
                text = stringResource(
                    R.string.article_feedback_status_resolved_by,
                    feedback.resolution?.createdBy?.name ?: ""
                ),
                style = scaledTextStyle(appTypography().heading),
                color = appColors().primaryText,
            )
            // A missing resolution message renders as empty text rather than hiding the line.
            Text(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                text = feedback.resolution?.resolution ?: "",
                style = scaledTextStyle(appTypography().body),
                color = appColors().primaryText,
            )
        }
    }
}

/**
 * Description:
 * This composable method will render the full screen editor used to enter a feedback resolution.
 * Characters beyond the maximum length and unsupported characters are highlighted, and the
 * confirm action shows an error message instead of submitting while either is present.
 *
 * @param modeTitle The title shown in the top bar, also used in the error messages.
 * @param placeholder The hint shown when the input is empty.
 * @param confirmButtonIcon The icon resource of the confirm action in the top bar.
 * @param confirmButtonContentDescription The content description of the confirm action.
 * @param onNavigationIconClick Callback for the close icon in the top bar.
 * @param onSubmit Callback that receives the entered text when it is valid.
 */
@Composable
fun ArticleFeedbackResolutionEditor(
    modeTitle: String,
    placeholder: String,
    confirmButtonIcon: Int,
    confirmButtonContentDescription: String,
    onNavigationIconClick: () -> Unit,
    onSubmit: (String) -> Unit
) {
    val snackbarState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // remember keeps one compiled pattern across recompositions. The same pattern serves both the
    // whole-text check and the per-character highlight.
    val regexExpr = remember { Regex("[#%<>\";]") }
    val maxLength = 250
    // TextFieldValue.Saver keeps both the text and the selection when the state is saved and
    // restored.
    var inputValue by rememberSaveable(
        stateSaver = TextFieldValue.Saver
    ) {
        mutableStateOf(TextFieldValue(text = ""))
    }
    // derivedStateOf inside a keyless remember still updates, because it reads inputValue, which
    // is state. It recomputes only when the text changes.
    val hasUnsupportedChars by remember {
        derivedStateOf {
            regexExpr.containsMatchIn(inputValue.text)
        }
    }
    // Submit is enabled for any non-empty text. Text that is over the limit or has unsupported
    // characters is still tappable, and the confirm click rejects it with a toast instead of
    // calling onSubmit.
    val isSubmitEnabled by remember {
        derivedStateOf {
            inputValue.text.isNotEmpty()
        }
    }
    // The counter switches colour only once the length exceeds maxLength. A text of exactly 250
    // characters stays in the normal colour.
    val counterTextColor =
        if (inputValue.text.length > maxLength)
            appColors().errorText
        else appColors().secondaryText
    val animatedCounterTextColor by animateColorAsState(counterTextColor)

    // The messages are resolved during composition because the confirm onClick lambda is not
    // composable and cannot call stringResource itself.
    val limitError = stringResource(R.string.common_char_limit_exceeded_error, modeTitle, maxLength)
    val unSupportedError = stringResource(
        R.string.unable_to_proceed_since_unsupported_char,
        modeTitle.lowercase()
    )
    val bothError = stringResource(
        R.string.unable_to_proceed_as_limit_and_char_violation,
        modeTitle.lowercase(),
        maxLength
    )

    val focusRequester = remember { FocusRequester() }
    val scrollState = rememberScrollState()
    val canScrollForward by remember {
        derivedStateOf {
            // This is true only when the content is taller than the viewport and not yet scrolled
            // to the end. It drives the divider and the elevated bottom bar colour.
            scrollState.maxValue > 0 && scrollState.value < scrollState.maxValue
        }
    }
    val bottomBarColor by animateColorAsState(
        if (canScrollForward) appColors().elevatedSurface else appColors().surface
    )

    // These colours are read once here and captured by the remembered derived state below, which
    // builds the highlighted text.
    val buttonTextColor = appColors().primaryText
    val buttonTextBg = appColors().errorHighlight
    // Highlights every character past the limit and every unsupported character.
    val annotatedText by remember {
        derivedStateOf {
            val inputString = inputValue.text
            buildAnnotatedString {
                val errorStyle = SpanStyle(
                    color = buttonTextColor,
                    background = buttonTextBg
                )
                var charCount = 0
                inputString.forEach { char ->
                    val matchesLimit = charCount++ >= maxLength
                    // The pattern is a single character class, so a whole-string match on one
                    // character is true only when that character is in the set. This agrees with
                    // the containsMatchIn check on the full text.
                    val matchesUnsupported = regexExpr.matches(char.toString())

                    if (matchesLimit || matchesUnsupported)
                        withStyle(errorStyle) {
                            append(char)
                        }
                    else
                        append(char)
                }
            }
        }
    }

    Scaffold(
        modifier = Modifier
            .statusBarsPadding(),
        topBar = {
            ZTopAppBar(
                titleText = modeTitle,
                containerColor = toolbarColor(),
                iconRes = R.drawable.ic_close_black,
                navigationLabel = stringResource(
                    R.string.accessibility_content_nav_back_arrow
                ),
                onNavigationIconClicked = onNavigationIconClick,
                actions = listOf(
                    ToolbarMenuItem(
                        iconRes = confirmButtonIcon,
                        label = confirmButtonContentDescription,
                        onClick = {
                            if (hasUnsupportedChars && inputValue.text.length > maxLength)
                                ToastHelper.showToast(bothError)
                            else if (hasUnsupportedChars)
                                ToastHelper.showToast(unSupportedError)
                            else if (inputValue.text.length > maxLength)
                                ToastHelper.showToast(limitError)
                            else onSubmit(inputValue.text)
                        },
                        checkedState = isSubmitEnabled
                    )
                )
            )
        },
        bottomBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(bottomBarColor)
                    .windowInsetsPadding(
                        WindowInsets.ime.union(WindowInsets.navigationBars)
                            .only(WindowInsetsSides.Bottom + WindowInsetsSides.Horizontal)
                    )
            ) {
                Column {
                    // The divider appears only while more content lies below the viewport,
                    // matching the elevated bar colour.
                    if (canScrollForward) {
                        HorizontalDivider(
                            thickness = 0.5.dp,
                            color = appColors().divider
                        )
                    }
                    ConstraintLayout(
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        val counterTextRef = createRef()
                        // The counter reads length/max, e.g. "260/250". Unsupported characters
                        // switch it straight to the error colour, skipping the colour animation
                        // used for the length limit.
                        Text(
                            modifier = Modifier
                                .constrainAs(counterTextRef) {
                                    top.linkTo(parent.top, 8.dp)
                                    bottom.linkTo(parent.bottom, 8.dp)
                                    end.linkTo(parent.end, 16.dp)
                                },
                            text = "${inputValue.text.length}/$maxLength",
                            color = if (hasUnsupportedChars) appColors().errorText else animatedCounterTextColor
                        )
                    }
                }
            }
        },
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarState,
                modifier = Modifier
                    .windowInsetsPadding(
                        WindowInsets.ime.union(WindowInsets.navigationBars)
                            .only(WindowInsetsSides.Bottom + WindowInsetsSides.Horizontal)
                    ),
                snackbar = { snackbarData ->
                    Snackbar(snackbarData)
                }
            )
        }
    ) { innerPadding ->
        LaunchedEffect(Unit) {
            // The Unit key runs this once, when the editor enters composition, so the keyboard is
            // requested on open and not on every recomposition.
            focusRequester.requestFocus()
        }

        // This runs on every text change and cancels any scroll still animating from the previous
        // keystroke. The editor ends up scrolled to the bottom of the content after each edit.
        LaunchedEffect(inputValue.text) {
            scrollState.animateScrollTo(scrollState.maxValue)
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(appColors().surface)
                .padding(innerPadding)
                .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom))
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
            ) {
                // The selection and composition range come from inputValue, and only the text is
                // swapped for the highlighted copy. Because annotatedText holds the same
                // characters in the same order, those offsets stay valid.
                TextField(
                    value = inputValue.copy(annotatedString = annotatedText),
                    onValueChange = { newValue ->
                        inputValue = newValue
                    },
                    modifier = Modifier
                        .background(appColors().surface)
                        .fillMaxSize()
                        .focusRequester(focusRequester),
                    textStyle = scaledTextStyle(appTypography().body),
                    placeholder = {
                        Text(text = placeholder)
                    },
                    leadingIcon = null,
                    colors = TextFieldDefaults.colors().copy(
                        focusedTextColor = appColors().primaryText,
                        unfocusedTextColor = appColors().primaryText,
                        focusedContainerColor = appColors().surface,
                        unfocusedContainerColor = appColors().surface,
                        cursorColor = appColors().accent,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    )
                )
            }
        }
    }
}

/**
 * Description:
 * This method will render a AlertDialog asking to confirm the deletion of a feedback.
 *
 * @param onConfirm the lambda function executed when the delete button is clicked.
 * @param onDismiss the lambda function executed when the dialog is dismissed or cancelled.
 */
@Composable
fun ArticleFeedbackDeletionAlertDialog(
    onConfirm: (Unit) -> Unit,
    onDismiss: () -> Unit
) {
    ZAlertDialog(
        dialogTitle = stringResource(
            R.string.delete_activity_alert_title_singular,
            "",
            stringResource(R.string.title_feedback)
        ),
        dialogContentText = stringResource(R.string.article_feedback_deletion_message),
        positiveText = stringResource(R.string.common_delete),
        negativeText = stringResource(R.string.common_cancel),
        onPositiveButton = onConfirm,
        onNegativeButton = onDismiss
    )
}
