/*
 * Renders a paged list of ratings in Compose. RatingListComposeView collects the view model's
 * paging data and its rating-label map, then picks one of three screens from the paging refresh
 * state: a shimmer placeholder while loading, ListErrorScreen on an error or an empty result, or a
 * LazyColumn of RatingItem rows. Each RatingItem builds its headline with ClickableTextView, which
 * replaces format placeholders in a resource string with tappable names, and routes taps to the
 * caller's handleClick or openTicket callbacks through small private helpers. Pull-to-refresh
 * state lives in a remembered flag that the pull gesture sets and a LaunchedEffect clears.
 * ratingColor, ratingIcon and getRatingText map the rating strings GOOD, BAD and OK to visuals and
 * labels.
 */
package app.rating

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.compose.runtime.livedata.observeAsState
import components.RefreshIndicator
import app.customers.list3.shimmerBrush
import app.prefs.AccessPolicy
import app.rating2.RatingListEntity
import apptheme.AppTheme
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.isNullOrEmpty
import theme.flux.FluxComposeTheme
import theme.flux.FluxTheme
import theme.flux.resolveTextStyle
import ui.rating.RatingListViewModel

/**
 * Draws one placeholder row whose boxes follow the RatingItem layout: a 40dp square for the rating
 * icon, four text bars, and a bordered ticket row with a trailing 20dp square. The caller passes
 * one brush so that every row uses the same fill.
 */
@Composable
fun RatingListLoadingShimmerItem(brush: Brush) {
    Row(
        modifier = Modifier
            .padding(16.dp)
            .background(FluxComposeTheme.currentTheme.surface)
    ) {
        Spacer(
            modifier = Modifier
                .width(40.dp)
                .height(40.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(brush)
        )

        Column(modifier = Modifier.padding(start = 16.dp)) {
            Spacer(
                modifier = Modifier
                    .width(120.dp)
                    .height(16.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(brush)
            )
            Spacer(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .width(80.dp)
                    .height(12.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(brush)
            )
            Spacer(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .width(60.dp)
                    .height(16.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(brush)
            )
            Spacer(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .width(180.dp)
                    .height(14.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(brush)
            )
            Box(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .border(1.dp, FluxComposeTheme.currentTheme.border, RoundedCornerShape(8.dp))
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp, end = 12.dp, bottom = 12.dp)
                ) {
                    // weight(1f) gives this bar whatever width the 20dp square and the padding
                    // leave, as the ticket text does in RatingItem.
                    Spacer(
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .weight(1f)
                            .height(14.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .align(Alignment.CenterVertically)
                            .background(brush)
                    )
                    Spacer(
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .width(20.dp)
                            .height(20.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(brush)
                    )
                }
            }
        }
    }
}

/**
 * Maps the rating string to the tint behind the rating icon. Matching is exact and case-sensitive,
 * and any other value, including lowercase good, gets the same colour as GOOD.
 */
fun ratingColor(rating: String): Color {
    return when (rating) {
        "GOOD" -> Color(0xFF6DDE63)
        "BAD" -> Color(0xFFEE4049)
        "OK" -> Color(0xFFE9C06D)
        else -> Color(0xFF6DDE63)
    }
}
/**
 * Uses the same mapping as ratingColor but returns a drawable id, and unknown values also fall
 * back to the GOOD icon.
 */
fun ratingIcon(rating: String): Int {
    return when(rating) {
        "GOOD" -> R.drawable.ic_good_rating
        "BAD" -> R.drawable.ic_bad_rating
        "OK" -> R.drawable.ic_ok_rating
        else -> R.drawable.ic_good_rating
    }
}

/**
 * Looks up the label in ratingMap first, so labels supplied by the view model override the
 * built-in strings. A null map or a missing key falls back to the string resource, and any rating
 * other than GOOD, BAD or OK yields an empty string. It must run in composition because it calls
 * stringResource.
 */
@Composable
fun getRatingText(rating: String, ratingMap : HashMap<String, String>?): String {
    return when (rating) {
        "GOOD" -> ratingMap?.get("GOOD") ?: stringResource(R.string.common_good)
        "BAD" -> ratingMap?.get("BAD") ?: stringResource(R.string.common_bad)
        "OK" -> ratingMap?.get("OK") ?: stringResource(R.string.common_ok)
        else -> ""
    }
}

/**
 * Shows template as one Text in which the first occurrence of placeholder1, and optionally of
 * placeholder2, is replaced by a tappable name. For example, template "A %1$s B %2$s" gives index1
 * 2 and index2 9. The loop appends "A ", then the first link, then substring 6..9, which is " B ",
 * then the second link. lastIndex then reaches 13, the template length, so nothing trails. A
 * placeholder that is not found adds no link.
 */
@Composable
fun ClickableTextView(
    template: String,
    clickableText1: String,
    placeholder1: String,
    onClick1: () -> Unit,
    clickableText2: String? = null,
    placeholder2: String? = null,
    onClick2: (() -> Unit)? = null,
    textColor: Color = FluxComposeTheme.currentTheme.textPrimary,
    linkColor: Color = FluxComposeTheme.currentTheme.textLink,
) {
    // Only the size, weight and family of the link typography are used below; the link colour
    // comes from linkColor.
    val linkStyle = resolveTextStyle(FluxComposeTheme.currentTypographies.link)
    val segments = mutableListOf<Segment>()

    // Get indices from the template
    val index1 = template.indexOf(placeholder1)
    val index2 = if (placeholder2 != null) template.indexOf(placeholder2) else -1

    // Add segments if placeholders are found
    if (index1 != -1) {
        segments.add(Segment(index1, placeholder1, clickableText1, onClick1))
    }
    // The second link is added only when its placeholder is found and its text, placeholder and
    // callback are all given; otherwise the view has at most one link.
    if (index2 != -1 && clickableText2 != null && placeholder2 != null && onClick2 != null) {
        segments.add(Segment(index2, placeholder2, clickableText2, onClick2))
    }

    // Sorting lets the loop walk the template left to right even when placeholder2 appears earlier
    // in the template than placeholder1.
    segments.sortBy { it.start } // Sort segments based on position

    val annotatedString = buildAnnotatedString {
        // lastIndex is the first template index not yet emitted. It jumps past each placeholder,
        // so the placeholder text itself never appears in the output.
        var lastIndex = 0

        for (segment in segments) {
            // Add non-clickable text before the segment
            if (segment.start > lastIndex) {
                withStyle(style = SpanStyle(
                    color = textColor,
                )) {
                    append(template.substring(lastIndex, segment.start))
                }
            }

            // Add the clickable text (without underline)
            withLink(
                LinkAnnotation.Clickable(
                    segment.placeholder,
                    linkInteractionListener = { segment.onClick() })
            ) {
                withStyle(
                    style = SpanStyle(
                        color = linkColor,
                        fontSize = linkStyle.fontSize,
                        fontWeight = linkStyle.fontWeight,
                        fontFamily = linkStyle.fontFamily
                    )
                ) {
                    // The link shows segment.name in place of the placeholder, and the placeholder
                    // string serves as the link's tag.
                    append(segment.name)
                }
            }

            lastIndex = segment.start + segment.placeholder.length // Move index forward
        }

        // Add any remaining non-clickable text
        if (lastIndex < template.length) {
            // Emits the tail after the last placeholder. With no segments, lastIndex stays 0 and
            // the whole template is emitted here as plain text.
            withStyle(style = SpanStyle(color = textColor)) {
                append(template.substring(lastIndex))
            }
        }
    }

    // textColor is set on the Text as well, and the body typography applies to any span that does
    // not override size, weight or family.
    Text(
        text = annotatedString,
        color = textColor,
        style = resolveTextStyle(FluxComposeTheme.currentTypographies.body)
    )
}

// Data class to store clickable text segments
private data class Segment(
    val start: Int,
    val placeholder: String,
    val name: String,
    val onClick: () -> Unit
)

/**
 * Shows an image and a centred message when the list cannot be shown. NOT_FOUND uses the
 * empty-list title, PERMISSION_DENIED uses the permission message and its own drawable, and every
 * other code gets a generic loading-error message. RatingListComposeView also uses this screen for
 * an empty successful load by passing NOT_FOUND.
 */
@Composable
fun ListErrorScreen(error : ErrorResponse) {
    val stringResId = when (error.errorCode) {
        ErrorResponse.ErrorCode.NOT_FOUND -> R.string.happiness_rating_empty_title
        ErrorResponse.ErrorCode.PERMISSION_DENIED -> R.string.permission_denied_happiness_rating
        else -> R.string.common_error_occurred_while_loading_ratings
    }

    FluxTheme {
        Column(
            modifier = Modifier
                .background(FluxComposeTheme.currentTheme.surface)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only PERMISSION_DENIED changes the image; NOT_FOUND and all other codes share the
            // no-ratings drawable.
            val painterResId = if (error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED) {
                R.drawable.no_permission_error_drawable
            } else {
                R.drawable.no_ratings_drawable
            }
            Image(
                painter = painterResource(painterResId),
                contentDescription = "No agent ratings available",
                modifier = Modifier.padding(bottom = 8.dp)
            )
            Text(
                text = stringResource(stringResId),
                modifier = Modifier.padding(start = 16.dp, end = 12.dp),
                color = FluxComposeTheme.currentTheme.textPrimary,
                textAlign = TextAlign.Center,
                style = FluxComposeTheme.currentTypographies.message
            )
        }
    }
}

/**
 * Draws one rating: a tinted icon, a headline with tappable names, the formatted time, the rating
 * label, optional feedback, and a bordered row that opens the ticket. rating and time must be
 * non-null, because the !! operators throw otherwise. isContactView and module decide which names
 * become links.
 */
@Composable
fun RatingItem(
    item: RatingListEntity,
    openTicket: (String) -> Unit,
    handleClick: (String?, String?, String?) -> Unit,
    map: HashMap<String, String>?,
    isContactView: Boolean,
    module: String
) {
    Row(
        modifier = Modifier
            .padding(16.dp)
            .background(FluxComposeTheme.currentTheme.surface)
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(ratingColor(item.rating!!).copy(alpha = 0.3f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = ratingIcon(item.rating!!)),
                contentDescription = null,
                modifier = Modifier
                    .width(24.dp)
                    .height(24.dp)
            )
        }
        Column(modifier = Modifier.padding(start = 16.dp)) {
            // Each branch formats the resource with literal placeholder strings such as %1$s as
            // its arguments. The formatted text therefore still contains those placeholders, and
            // ClickableTextView replaces them with links.
            if (isContactView) {
                // In the CONTACTS module, the contact name is formatted in as plain text and only
                // the agent name is tappable; a tap on it reports the AGENTS type.
                if (module == "CONTACTS") {
                    ClickableTextView(
                        template = stringResource(
                            R.string.customer_history_customer_rating_received,
                            item.contactName ?: "",
                            "%1\$s"
                        ),
                        clickableText1 = item.agentName ?: "",
                        placeholder1 = "%1\$s",
                        onClick1 = {
                            agentIdClicked(handleClick, item)
                        }
                    )
                } else {
                    // In any other module, both names are links: %1$s becomes the contact name,
                    // reported as CONTACTS, and %2$s becomes the agent name, reported as AGENTS.
                    ClickableTextView(
                        template = stringResource(
                            R.string.customer_history_customer_rating_received,
                            "%1\$s",
                            "%2\$s"
                        ),
                        clickableText1 = item.contactName ?: "",
                        placeholder1 = "%1\$s",
                        onClick1 = {
                            contactIdClicked(handleClick, item)
                        },
                        clickableText2 = item.agentName ?: "",
                        placeholder2 = "%2\$s",
                        onClick2 = {
                            agentNameClicked(handleClick, item)
                        }
                    )
                }
            } else {
                // Outside the contact view, the headline uses a different one-argument string, and
                // only the contact name is a link.
                ClickableTextView(
                    template = stringResource(R.string.left_rating_for_agent, "%1\$s"),
                    clickableText1 = item.contactName ?: "",
                    placeholder1 = "%1\$s",
                    onClick1 = {
                        contactNameClicked(handleClick, item)
                    }
                )
            }
            // Passes the stored timestamp to convertDate with the parse pattern first, which ends
            // in a quoted literal Z, and the display pattern second, which shows day, short month,
            // year and a 12-hour clock.
            Text(
                text = DateTimeUtil.convertDate(
                    item.time!!,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd MMM yyyy hh:mm a"
                ),
                modifier = Modifier.padding(top = 4.dp),
                color = FluxComposeTheme.currentTheme.textSecondary,
                style = resolveTextStyle(FluxComposeTheme.currentTypographies.caption)
            )
            Text(
                text = getRatingText(item.rating!!, map),
                modifier = Modifier.padding(top = 16.dp),
                color = FluxComposeTheme.currentTheme.textPrimary,
                style = resolveTextStyle(FluxComposeTheme.currentTypographies.label)
            )
            val feedback = item.feedback
            // Feedback is shown only when it has text. The explicit null check also smart-casts
            // feedback, so Text receives a non-null String.
            if (feedback != null && !feedback.isNullOrEmpty()) {
                Text(
                    text = feedback,
                    color = FluxComposeTheme.currentTheme.textSecondary,
                    style = resolveTextStyle(FluxComposeTheme.currentTypographies.detail)
                )
            }
            Box(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .border(1.dp, FluxComposeTheme.currentTheme.border, RoundedCornerShape(8.dp))
            ) {
                // The whole row, not just the arrow, is the tap target that opens the ticket.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = {
                            ticketLinkClicked(openTicket, item)
                        })
                        .padding(top = 12.dp, end = 12.dp, bottom = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A missing ticket number shows as 0. weight(1f) together with a single
                    // ellipsized line keeps a long subject from pushing the arrow off the row.
                    Text(
                        text = "${item.ticketNumber ?: "0"} • ${item.subject}",
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .weight(1f),
                        color = FluxComposeTheme.currentTheme.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = resolveTextStyle(FluxComposeTheme.currentTypographies.detail)
                    )
                    Image(
                        painter = painterResource(R.drawable.ic_right_arrow),
                        contentDescription = null,
                        modifier = Modifier
                            .height(20.dp)
                            .padding(start = 12.dp)
                    )
                }
            }
        }
    }
}

/**
 * These private helpers turn a rating into handleClick's (id, name, type) triple, sending a null
 * name as an empty string, with type set to AGENTS or CONTACTS.
 */
private fun agentIdClicked(
    handleClick: (String?, String?, String?) -> Unit,
    item: RatingListEntity
) {
    handleClick.invoke(
        item.agentId.toString(), item.agentName ?: "", "AGENTS"
    )
}

private fun contactIdClicked(
    handleClick: (String?, String?, String?) -> Unit,
    item: RatingListEntity
) {
    handleClick.invoke(
        item.contactId.toString(), item.contactName ?: "", "CONTACTS"
    )
}

/**
 * Sends the same triple as agentIdClicked; it is used for the agent link when both names are
 * links.
 */
private fun agentNameClicked(
    handleClick: (String?, String?, String?) -> Unit,
    item: RatingListEntity
) {
    handleClick.invoke(
        item.agentId.toString(), item.agentName ?: "", "AGENTS"
    )
}

/**
 * Sends the same triple as contactIdClicked; it is used for the contact link outside the contact
 * view.
 */
private fun contactNameClicked(
    handleClick: (String?, String?, String?) -> Unit,
    item: RatingListEntity
) {
    handleClick.invoke(
        item.contactId.toString(), item.contactName ?: "", "CONTACTS"
    )
}

/**
 * A null ticketId is passed on as an empty string, so openTicket always receives a non-null value
 * from this helper.
 */
private fun ticketLinkClicked(
    openTicket: (String) -> Unit,
    item: RatingListEntity
) {
    openTicket.invoke(item.ticketId ?: "")
}

/**
 * Serves as the entry point for the list: it reads paging data and the rating-label map from the
 * view model and shows the shimmer, an error screen or the list according to the paging refresh
 * state. showContactNames reaches each row as isContactView, and viewModel.filter.module decides
 * which names are links.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RatingListComposeView(
    viewModel: RatingListViewModel,
    openTicket: (String?) -> Unit,
    handleClick: (String?, String?, String?) -> Unit,
    showContactNames: Boolean
) {
    AppTheme {
        val lazyPagingItems = viewModel.pagingData.collectAsLazyPagingItems()
        // isPullToRefresh is set only by the pull gesture, so refreshes that paging starts on its
        // own never show the pull indicator.
        var isPullToRefresh by remember { mutableStateOf(false) }
        // map is null until the LiveData emits; until then getRatingText falls back to the string
        // resources.
        val map by viewModel.ratingTypeLiveData.observeAsState()
        val pullToRefreshState = rememberPullToRefreshState()
        // isRefreshing becomes true once a pull-started refresh is no longer Loading. It only keys
        // the effect below; the indicator is driven by the flag itself.
        val isRefreshing = lazyPagingItems.loadState.refresh != LoadState.Loading && isPullToRefresh

        // Runs whenever isRefreshing changes. If the pull flag is still set and the refresh has
        // left Loading, it clears the flag, which hides the indicator and sets isRefreshing back
        // to false.
        LaunchedEffect(isRefreshing) {
            if (isPullToRefresh && lazyPagingItems.loadState.refresh != LoadState.Loading) {
                isPullToRefresh = false
            }
        }

        Box(modifier = Modifier
            .fillMaxHeight()
            .background(FluxComposeTheme.currentTheme.surface)
            .pullToRefresh(
                state = pullToRefreshState,
                isRefreshing = isPullToRefresh,
                onRefresh = {
                    isPullToRefresh = true
                    if (!AccessPolicy.hasAccess()) {
                        // When AccessPolicy.hasAccess() is false, the refresh is abandoned: a
                        // toast is shown, the flag is cleared at once and refresh() is never
                        // called.
                        ToastHelper.showErrorToast(R.string.zd_no_network)
                        isPullToRefresh = false
                        return@pullToRefresh
                    }
                    lazyPagingItems.refresh()
                }
            )
        ) {
            Column {
                // Only the refresh state chooses the screen, so append states never replace a list
                // that is already shown.
                when (val refreshState = lazyPagingItems.loadState.refresh) {
                    is LoadState.NotLoading -> {
                        Box(modifier = Modifier.fillMaxWidth()) {
                            val listState = rememberLazyListState()
                            // A finished load with no items counts as empty and shows the
                            // NOT_FOUND screen. The scrollable wrapper gives the pullToRefresh
                            // modifier scroll events to react to, so the user can still pull to
                            // reload.
                            if (lazyPagingItems.itemCount == 0 && lazyPagingItems.loadState.refresh is LoadState.NotLoading) {
                                Column(modifier = Modifier.fillMaxSize()) {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .verticalScroll(rememberScrollState()),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        ListErrorScreen(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
                                    }
                                }
                            } else {
                                LazyColumn(
                                    state = listState,
                                    contentPadding = PaddingValues(bottom = 16.dp)
                                ) {
                                    // Indexing lazyPagingItems tells the paging library which item
                                    // is accessed, which lets it load further pages. An item that
                                    // is still null draws no row.
                                    items(lazyPagingItems.itemCount) { index ->
                                        lazyPagingItems[index]?.let { item ->
                                            RatingItem(
                                                item,
                                                openTicket,
                                                handleClick,
                                                map,
                                                showContactNames,
                                                viewModel.filter.module
                                            )
                                        }
                                        // A spinner is drawn under the last item only while the
                                        // next page is loading and the item count is a multiple of
                                        // 25. For example, with 50 items it appears under index
                                        // 49, and with 37 items it never appears.
                                        if (lazyPagingItems.itemCount % 25 == 0 && index == (lazyPagingItems.itemCount - 1) &&
                                            lazyPagingItems.loadState.append == LoadState.Loading
                                        ) {
                                            Surface(contentColor = FluxComposeTheme.currentTheme.surface) {
                                                CircularProgressIndicator(modifier = Modifier.padding(16.dp))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    is LoadState.Error -> {
                        // The error's message is looked up by exact name as an ErrorCode constant
                        // through valueOf, and a null message becomes UNKNOWN_ERROR.
                        ListErrorScreen(ErrorResponse(ErrorResponse.ErrorCode.valueOf(refreshState.error.message ?: "UNKNOWN_ERROR")))
                    }
                    LoadState.Loading -> {
                        Surface(
                            modifier = Modifier.padding(top = 16.dp),
                            contentColor = FluxComposeTheme.currentTheme.surface
                        ) {
                            // The shimmer is shown only in the refresh Loading state, so it covers
                            // first loads and pull refreshes but not page appends.
                            RatingListLoadingShimmer()
                        }
                    }
                }
            }
            // Drawn last in the Box, so it sits over the content at the top centre. It takes the
            // pull flag, not isRefreshing, as its refreshing state.
            RefreshIndicator(pullToRefreshState, isPullToRefresh, Modifier.align(Alignment.TopCenter))
        }
    }
}

/**
 * Stacks three placeholder rows that share one brush from shimmerBrush(false), so all three are
 * drawn with the same fill.
 */
@Composable
fun RatingListLoadingShimmer() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(FluxComposeTheme.currentTheme.surface)
    ) {
        val brush = shimmerBrush(false)
        RatingListLoadingShimmerItem(brush)
        RatingListLoadingShimmerItem(brush)
        RatingListLoadingShimmerItem(brush)
    }
}
