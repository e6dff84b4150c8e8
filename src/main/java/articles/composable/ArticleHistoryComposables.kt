/*
 * Renders an article's change history as a pull-to-refresh, paginated timeline, and turns raw
 * event codes into localized text. ArticleHistoryList passes a mixed list of BaseEntity items to
 * endlessGroupedLazyColumn. It pins ArticleHistoryHeader entries as sticky date headers and gives
 * each row to HistoryItemRenderer. ArticleHistoryListItem draws one event on the timeline and
 * calls getActionContent, which picks one of three text layouts by event code. Those layouts take
 * the action label from getHistoryActionString and the new value from getUpdatedValueDisplayLabel.
 * The helpers call stringResource, so they are all composables and can only run during
 * composition.
 */
package articles.composable

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import common.compose.agentIcon
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.activities.view.compose.customRippleClickable
import app.article3.ArticleHistoryEvent
import app.article3.BaseEntity
import app.article3.ArticleHistoryHeader
import app.util.DateFormatter
import app.colors.endlessGroupedLazyColumn
import components.RefreshIndicator as pullToRefreshIndicator
import com.zoho.support.R
import com.zoho.support.util.isEmpty2
import theme.flux.FluxTheme
import theme.flux.FluxComposeTheme
import theme.flux.scaledTextStyle as fluxTextStyle
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Joins the action label and the new value with " : ". For example, label "A" and value "B" show
 * as "A : B". An empty value still leaves the trailing " : ".
 */
@Composable
fun HistoryEventActionWithNewValue(actionDisplayString: String, newValue: String) {
    val newText = actionDisplayString + " : " + newValue
    Text(
        text = newText,
        color = FluxComposeTheme.currentTheme.primaryText,
        style = fluxTextStyle(FluxComposeTheme.currentTypographies.body)
    )
}

/**
 * Sticky date header: a calendar icon, then the date text exactly as given. The row fills itself
 * with the theme background, so it is opaque while it is pinned above the rows scrolling under it.
 */
@Composable
fun HistoryEventDateHeader(modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier, formattedDateString: String) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(FluxComposeTheme.currentTheme.background)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_history_calender),
            contentDescription = null,
            tint = FluxComposeTheme.currentTheme.iconTint
        )
        Text(
            text = formattedDateString,
            modifier = androidx.compose.ui.Modifier.padding(start = 8.dp),
            color = FluxComposeTheme.currentTheme.primaryText,
            style = fluxTextStyle(FluxComposeTheme.currentTypographies.subtitle)
        )
    }
}

/**
 * Picks the layout by event code. The three comment codes get a public or private suffix. Codes in
 * the second group show "label : value". Every other code, and any unlisted code, shows only the
 * label. Each code in the second group also has its own branch in getUpdatedValueDisplayLabel. A
 * code added here without one would hit that function's else branch and show an empty value after
 * the " : ".
 */
@Composable
fun getActionContent(event: ArticleHistoryEvent) {
    // Event codes are matched as exact, case-sensitive strings.
    when (event.event) {
        "COMMENTS_ADDED", "COMMENT_TRASHED", "COMMENTS_EDITED" -> {
            CommentAction(getHistoryActionString(event), getCommentPublicStatus(event))
        }
        "TAGS_ADDED", "TAGS_EDITED", "VERSION_UPDATED", "TRANSLATION_STATE_UPDATED",
        "SEO_STATUS_CHANGED", "SECTION_CHANGED", "VERSION_CREATED", "TRANSLATION_CLONED",
        "TRANSLATION_OWNER_CHANGED", "TRANSLATION_SOURCE_LANGUAGE_UPDATED", "SEO_TITLE_CHANGED",
        "TRANSLATION_SOURCE_VERSION_UPDATED", "TITLE_EDITED", "PERMALINK_EDITED", "STATUS_CHANGED",
        "VERSION_REVERTED", "METRICS_CLEARED", "DISPALY_PERMISSION_CHANGED" -> {
            HistoryEventActionWithNewValue(getHistoryActionString(event), getUpdatedValueDisplayLabel(event))
        }
        else -> {
            HistoryEventAction(getHistoryActionString(event))
        }
    }
}

/**
 * Returns null when isEmpty2 reports newValue as empty, so CommentAction shows no suffix.
 * Otherwise newValue is read as a JSON object. For example, {"isPublic":true} gives true. {} gives
 * false, because optBoolean falls back to the default when the key is missing.
 */
@Composable
fun getCommentPublicStatus(event: ArticleHistoryEvent): Boolean? {
    return if (isEmpty2(event.newValue)) null else {
        // If newValue is not JSON object text, the org.json constructor throws JSONException, and
        // nothing here catches it.
        val json = JSONObject(event.newValue)
        json.optBoolean("isPublic", false)
    }
}

/**
 * Maps a visibility code to its localized label. An unknown code gives "", so the row reads "label
 * : ".
 */
@Composable
fun getDisplayPermission(permission: String): String {
    return when(permission) {
        "AGENTS_ONLY" -> stringResource(R.string.kb_filter_agent_only)
        "ALL_USERS" -> stringResource(R.string.article_visibility_all_users)
        "REGISTERED_USERS" -> stringResource(R.string.article_visibility_reg_users)
        else -> ""
    }
}

/**
 * Expects a JSON array of objects, each with an "action" field. Each known action becomes its
 * localized metric name, and the names are joined with ", ". For example,
 * [{"action":"VIEW"},{"action":"LIKE"}] gives the views label and the likes label, separated by ",
 * ". An unknown action still adds an empty entry, so ["VIEW", unknown] ends in a dangling ", ".
 */
@Composable
fun getMetrics(metricsJsonArray: String): String {
    val metricsArray = mutableListOf<String>()
    // JSONArray throws JSONException when the text is not an array. That includes "", which
    // getUpdatedValueDisplayLabel passes when newValue is null.
    val jsonArray = JSONArray(metricsJsonArray)
    for (i in 0 until jsonArray.length()) {
        val jsonObject = jsonArray.optJSONObject(i)
        metricsArray.add(
            when(val action = jsonObject.optString("action")) {
                "VIEW" -> stringResource(R.string.title_views)
                "LIKE" -> stringResource(R.string.likes)
                "DISLIKE" -> stringResource(R.string.dislikes)
                else -> ""
            }
        )
    }
    return metricsArray.joinToString(", ")
}

/**
 * Unknown states fall back to the raw code itself. getDisplayPermission handles unknown codes
 * differently and returns "".
 */
@Composable
fun getTranslationState(translationState: String): String {
    return when (translationState) {
        "UP_TO_DATE" -> stringResource(R.string.kb_filter_updated)
        "OUTDATED" -> stringResource(R.string.kb_filter_outdated)
        "AUTO_TRANSLATE_IN_PROGRESS" -> stringResource(R.string.article_auto_translation_in_progress)
        "AUTO_TRANSLATE_FAILED" -> stringResource(R.string.auto_translation_failed)
        else -> translationState
    }
}

/**
 * Decodes newValue according to the event code. Most branches turn a null newValue into "" before
 * formatting it. TRANSLATION_CLONED ignores newValue and shows the event's userName.
 */
@Composable
fun getUpdatedValueDisplayLabel(event: ArticleHistoryEvent): String {
    // SEO_STATUS_CHANGED uses String.toBoolean, which is true only for "true" in any letter case.
    // "false", other text and null all select the disabled label.
    // TRANSLATION_SOURCE_LANGUAGE_UPDATED treats newValue as a BCP 47 tag and shows its name in
    // the default locale, so "fr" shows as French. METRICS_CLEARED puts the joined metric names
    // into the x_have_been_reset format string.
    return when(event.event) {
        "TAGS_ADDED", "TAGS_EDITED" -> event.newValue?.formatStringList() ?: ""
        "VERSION_UPDATED", "VERSION_CREATED", "VERSION_REVERTED", "PERMALINK_EDITED",
        "SECTION_CHANGED", "TITLE_EDITED", "SEO_TITLE_CHANGED", "TRANSLATION_OWNER_CHANGED",
        "TRANSLATION_SOURCE_VERSION_UPDATED" -> event.newValue ?: ""
        "TRANSLATION_STATE_UPDATED" -> getTranslationState(event.newValue ?: "")
        "TRANSLATION_CLONED" -> event.userName
        "METRICS_CLEARED" -> stringResource(R.string.x_have_been_reset, getMetrics(event.newValue ?: ""))
        "SEO_STATUS_CHANGED" -> stringResource(
            if (event.newValue?.toBoolean() ?: false) R.string.enabled else R.string.disabled
        )
        "TRANSLATION_SOURCE_LANGUAGE_UPDATED" -> event.newValue?.let { Locale.forLanguageTag(it).displayName } ?: ""
        "STATUS_CHANGED" -> getArticleStatusDisplayLabel(event.newValue ?: "")
        "DISPALY_PERMISSION_CHANGED" -> getDisplayPermission(event.newValue ?: "")
        else -> ""
    }
}

/**
 * Flattens a JSON-like string array for display. It removes one leading "[" and one trailing "]",
 * deletes every double quote, splits on commas and rejoins with ", ". For example, ["a","b"] gives
 * "a, b" and [] gives "". Parts are not trimmed, so ["a", "b"] gives "a,  b" with two spaces. A
 * comma inside a value also gains a space.
 */
fun String.formatStringList(): String {
    return this.removePrefix("[")
        .removeSuffix("]")
        .replace("\"", "")
        .split(",")
        .joinToString(", ")
}

/**
 * One row of the history filter list. The background animates between the selected and normal
 * theme colors as isSelected changes. A tap passes the whole option to onClick, and the caller
 * decides what selection means.
 */
@Composable
fun ArticleHistoryFilterItem(data: ArticleHistoryFilterOption, onClick: (ArticleHistoryFilterOption) -> Unit) {
    val filterItemBackgroundColor by animateColorAsState(
        targetValue = if (data.isSelected) FluxComposeTheme.currentTheme.selectedBackground else FluxComposeTheme.currentTheme.background
    )
    ConstraintLayout(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(filterItemBackgroundColor)
            .customRippleClickable { onClick(data) }
    ) {
        // doneIconRef is created on every composition, but it is only constrained and drawn when
        // the option is selected.
        val (labelRef, doneIconRef) = createRefs()
        Text(
            text = data.displayLabel,
            modifier = androidx.compose.ui.Modifier.constrainAs(labelRef) {
                start.linkTo(parent.start, 16.dp)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                // The label ends at the check icon only when the icon exists. Otherwise it ends at
                // the parent, so the label never links to an unplaced reference. fillToConstraints
                // with a single line and ellipsis cuts off long labels instead of pushing into the
                // icon.
                end.linkTo(if (data.isSelected) doneIconRef.start else parent.end, 16.dp)
                width = Dimension.fillToConstraints
            },
            color = FluxComposeTheme.currentTheme.primaryText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = fluxTextStyle(FluxComposeTheme.currentTypographies.body)
        )
        // The check mark is drawn only for the selected option, pinned 16dp from the end and
        // centered vertically.
        if (data.isSelected) {
            Icon(
                painter = painterResource(R.drawable.ic_done),
                contentDescription = null,
                modifier = androidx.compose.ui.Modifier
                    .constrainAs(doneIconRef) {
                        end.linkTo(parent.end, 16.dp)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                    .size(24.dp),
                tint = FluxComposeTheme.currentTheme.accent
            )
        }
    }
}

/**
 * Shows history events and date headers in a paged lazy column inside a pull-to-refresh box.
 * Refreshing is driven by the caller: isRefreshing controls the indicator, and onRefresh and
 * loadMore are only forwarded.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleHistoryList(
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    historyEvents: List<BaseEntity>,
    hasMore: Boolean,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    loadMore: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Remembers the head of the list across recompositions. It starts at the first item of the
    // first composition, so the initial data does not trigger a scroll.
    var firstEvent: BaseEntity? by remember { mutableStateOf(historyEvents.firstOrNull()) }

    // Scroll back to the top when a different event arrives at the head of the list.
    LaunchedEffect(historyEvents) {
        val realFirstEvent = historyEvents.firstOrNull()
        // An emptied list, or one whose head is still equal (by !=, i.e. equals) to the remembered
        // item, does not scroll. Newer events arriving at the top do scroll, while pages appended
        // at the bottom keep the position.
        if (realFirstEvent != null && realFirstEvent != firstEvent) {
            listState.animateScrollToItem(0)
        }
        // Updated even when no scroll happened, so the next list is compared with the current
        // head. LaunchedEffect restarts when historyEvents changes, which cancels any scroll
        // animation still running.
        firstEvent = realFirstEvent
    }

    val pullRefreshState = rememberPullToRefreshState()
    // Uses a custom indicator pinned to the top center, bound to the same state and refresh flag
    // as the box.
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
        state = pullRefreshState,
        indicator = {
            pullToRefreshIndicator(
                state = pullRefreshState,
                refreshing = isRefreshing,
                modifier = androidx.compose.ui.Modifier.align(
                    Alignment.TopCenter
                )
            )
        },
    ) {
        // Items for which isStickyHeader returns true are treated as ArticleHistoryHeader, so the
        // cast in stickyHeaderContent depends on that check. Event rows are keyed by event code
        // concatenated with eventTime. Header rows are keyed by key, the same string they display.
        endlessGroupedLazyColumn(
            modifier = modifier,
            lazyListState = listState,
            itemList = historyEvents,
            isStickyHeader = { it is ArticleHistoryHeader },
            stickyHeaderContent = {
                HistoryEventDateHeader(formattedDateString = (it as ArticleHistoryHeader).key)
            },
            keyFor = {
                when (it) {
                    is ArticleHistoryEvent -> it.event + it.eventTime
                    is ArticleHistoryHeader -> it.key
                    else -> "dummyKey"
                }
            },
            itemContent = { index ->
                HistoryItemRenderer(historyEvents).renderItem(historyEvents[index])
            },
            loadMore = loadMore,
            hasMore = hasMore,
            emptyRefresh = false,
            separatorComposable = {}
        )
    }
}

/**
 * One timeline row. A 1dp line runs the full height of the row through a 6dp dot, so stacked rows
 * join into one continuous line. The time sits to the right of the dot. Below it, the agent avatar
 * and the action text sit side by side.
 */
@Composable
fun ArticleHistoryListItem(
    event: ArticleHistoryEvent,
    startPadding: Dp = 24.dp,
    endPadding: Dp = 24.dp
) {
    ConstraintLayout(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .background(FluxComposeTheme.currentTheme.background)
    ) {
        val (timelineRef, dotRef, timeRef, actionRef, agentIconRef) = createRefs()
        VerticalDivider(
            modifier = androidx.compose.ui.Modifier.constrainAs(timelineRef) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                // Linking both sides to the dot centers the thin line horizontally under the dot.
                start.linkTo(dotRef.start)
                end.linkTo(dotRef.end)
                height = Dimension.fillToConstraints
            },
            thickness = 1.dp,
            color = FluxComposeTheme.currentTheme.divider
        )
        // The theme color is read during composition and captured. The drawBehind lambda runs in
        // the draw phase, where only a plain value is used.
        val dotColor = FluxComposeTheme.currentTheme.iconTint
        Spacer(
            modifier = androidx.compose.ui.Modifier
                .constrainAs(dotRef) {
                    start.linkTo(parent.start, startPadding)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .size(6.dp)
                .drawBehind { drawCircle(color = dotColor) }
        )
        Box(
            modifier = androidx.compose.ui.Modifier.constrainAs(agentIconRef) {
                start.linkTo(timeRef.start)
                top.linkTo(actionRef.top)
                bottom.linkTo(actionRef.bottom)
            }
        ) {
            // A missing photo URL is passed as "".
            agentIcon(
                userId = event.userId.toString(),
                agentName = event.userName,
                userPhotoURL = event.userPhotoUrl ?: "",
                iconSize = 32.dp
            )
        }
        Text(
            text = DateTimeUtil.convertDate(event.eventTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a").orEmpty(),
            modifier = androidx.compose.ui.Modifier.constrainAs(timeRef) {
                start.linkTo(dotRef.end, startPadding)
                top.linkTo(parent.top)
            },
            color = FluxComposeTheme.currentTheme.secondaryText,
            style = fluxTextStyle(FluxComposeTheme.currentTypographies.caption)
        )
        // The action text starts 8dp after the avatar and sits below the time. The avatar is
        // centered vertically against this box by its own top and bottom links.
        Box(
            modifier = androidx.compose.ui.Modifier.constrainAs(actionRef) {
                start.linkTo(agentIconRef.end, 8.dp)
                end.linkTo(parent.end, endPadding)
                top.linkTo(timeRef.bottom)
                bottom.linkTo(parent.bottom)
                width = Dimension.fillToConstraints
            }
        ) {
            getActionContent(event)
        }
    }
}

/**
 * Renders one fixed line of text inside FluxTheme.
 */
@Composable
fun ArticleHistoryListShimmer() {
    FluxTheme {
        Text("I'm a loading Spinner")
    }
}

/**
 * Renders one fixed line of text inside FluxTheme, as the function above does.
 */
@Composable
fun ArticleHistoryListShimmerPlaceHolder() {
    FluxTheme {
        Text("I'm a layout for loading Spinner")
    }
}

/**
 * Builds one annotated string. The action is shown in the primary color. When the visibility is
 * known, " - " and the public or private label follow in the secondary color. For example, false
 * gives "label - " followed by the private label. null leaves out the suffix, separator included.
 */
@Composable
fun CommentAction(actionDisplayString: String, isPublic: Boolean?) {
    val buildAnnotatedString = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = FluxComposeTheme.currentTheme.primaryText,
            )
        ) {
            append(actionDisplayString)
        }
        if (isPublic != null) {
            withStyle(
                style = SpanStyle(
                    color = FluxComposeTheme.currentTheme.secondaryText
                )
            ) {
                val suffixStringId =
                    if (isPublic) R.string.conversation_comment_public else R.string.conversation_comment_private
                append(" - ".plus(stringResource(suffixStringId)))
            }
        }
    }
    Text(
        text = buildAnnotatedString,
        style = fluxTextStyle(FluxComposeTheme.currentTypographies.body)
    )
}

/**
 * Plain action label for codes that have no new value to show.
 */
@Composable
fun HistoryEventAction(actionDisplayString: String) {
    Text(
        text = actionDisplayString,
        color = FluxComposeTheme.currentTheme.primaryText,
        style = fluxTextStyle(FluxComposeTheme.currentTypographies.body)
    )
}

/**
 * Maps each event code to its localized action label. Any code not listed is shown as the raw code
 * text.
 */
@Composable
fun getHistoryActionString(event: ArticleHistoryEvent): String {
    // TRANSLATION_RESTORED and TRANSLATION_TRASHED put the display name of event.locale, read as a
    // BCP 47 tag, into their format strings. For example, "de" shows as German in the default
    // locale.
    return when(event.event) {
        "CREATED" -> stringResource(R.string.article_created)
        "TITLE_EDITED" -> stringResource(R.string.article_title_updated)
        "PERMALINK_EDITED" -> stringResource(R.string.article_permalink_updated)
        "SEO_INFO_ADDED" -> stringResource(R.string.article_seo_information_added)
        "SEO_INFO_EDITED" -> stringResource(R.string.article_seo_information_updated)
        "SEO_TITLE_CHANGED" -> stringResource(R.string.article_seo_title_updated)
        "SEO_DESCRIPTION_CHANGED" -> stringResource(R.string.article_seo_description_updated)
        "SEO_KEYWORDS_CHANGED" -> stringResource(R.string.article_seo_keywords_changed)
        "SEO_STATUS_CHANGED" -> stringResource(R.string.article_seo_status_changed)
        "STATUS_CHANGED" -> stringResource(R.string.article_status_updated)
        "TAGS_ADDED" -> stringResource(R.string.article_tags_added)
        "TAGS_EDITED" -> stringResource(R.string.article_tags_updated)
        "TAGS_DELETED" -> stringResource(R.string.article_tags_deleted)
        "OWNER_CHANGED" -> stringResource(R.string.article_owner_changed)
        "VERSION_DELETED" -> stringResource(R.string.article_version_deleted)
        "VERSION_CREATED" -> stringResource(R.string.article_version_created)
        "VERSION_REVERTED" -> stringResource(R.string.article_version_reverted)
        "VERSION_QUICKEDIT" -> stringResource(R.string.article_version_quick_edited)
        "VERSION_UPDATED" -> stringResource(R.string.article_version_updated)
        "SECTION_CHANGED" -> stringResource(R.string.article_section_updated)
        "COMMENTS_ADDED" -> stringResource(R.string.article_comment_added)
        "COMMENTS_EDITED" -> stringResource(R.string.article_comment_updated)
        "COMMENTS_AWAITING_APPROVAL" -> stringResource(R.string.article_comment_awaiting_approval)
        "COMMENTS_DELETED" -> stringResource(R.string.article_comment_deleted)
        "COMMENT_RESTORED" -> stringResource(R.string.article_comment_restored)
        "COMMENT_TRASHED" -> stringResource(R.string.article_comment_trashed)
        "COMMENTS_APPROVED" -> stringResource(R.string.article_comment_approved)
        "COMMENT_CONVERT_AS_TICKET" -> stringResource(R.string.article_comment_converted_to_ticket)
        "ATTACHMENT_ADDED" -> stringResource(R.string.article_attachment_added)
        "ATTACHMENT_REMOVED" -> stringResource(R.string.article_attachment_removed)
        "ATTACHMENT_MODIFIED" -> stringResource(R.string.article_attachment_edited)
        "METRICS_CLEARED" -> stringResource(R.string.article_metrics_cleared)
        "TRANSLATION_OWNER_CHANGED" -> stringResource(R.string.article_translation_owner_changed)
        "TRANSLATION_STATE_UPDATED" -> stringResource(R.string.article_translation_state_updated)
        "TRANSLATION_SOURCE_LANGUAGE_UPDATED" -> stringResource(R.string.article_translation_source_language_updated)
        "TRANSLATION_SOURCE_VERSION_UPDATED" -> stringResource(R.string.article_translation_source_version_updated)
        "TRANSLATION_CLONED" -> stringResource(R.string.article_translation_cloned)
        "SCHEDULED_TO_EXPIRE" -> stringResource(R.string.article_expiry_scheduled)
        "RESTORED" -> stringResource(R.string.article_restored)
        "TRANSLATION_RESTORED" -> stringResource(R.string.article_translation_restored, Locale.forLanguageTag(event.locale).displayName)
        "MOVED_TO_TRASH" -> stringResource(R.string.article_moved_to_trashed)
        "TRANSLATION_TRASHED" -> stringResource(R.string.article_translation_deleted, Locale.forLanguageTag(event.locale).displayName)
        "TRANSLATION_ADDED" -> stringResource(R.string.article_translation_added)
        "DISPALY_PERMISSION_CHANGED" -> stringResource(R.string.article_display_permission_updated)
        "AUTO_TRANSLATED" -> stringResource(R.string.article_auto_translated)
        else -> event.event
    }
}
