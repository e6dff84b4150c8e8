/*
 * Builds the Compose UI for picking a locale from a list of LocaleItem entries. LocaleSheetList
 * shows an empty-search layout when there are no items; otherwise it shows an EndlessLazyColumn of
 * rows. Each row is either a plain name row or a richer row that also shows the locale's
 * translation state and article status. Both row kinds highlight the selected locale and pass the
 * primary flag to localeIcon. The richer row sends clicks to a valid or a disabled handler based
 * on its ArticleTranslation state, and three private helpers map that state's string fields to an
 * icon and two display texts.
 */
package articles.composable

import android.content.Context
import activities.list.compose.Surface
import theme.themedTextStyle
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.article3.ArticleTranslation
import app.article3.LocaleItem
import components.EndlessLazyColumn
import app.colors.NoDataLayout
import app.colors.NoDataLayoutState
import theme.flux.FluxComposeTheme
import com.zoho.support.R

/**
 * A row is primary or selected when its locale equals primaryLocale or selectedLocale. With
 * showTranslationState false, every row click goes to onValidSelect and onDisabledClick is never
 * called. Only translation rows can route a click to onDisabledClick.
 */
@Composable
internal fun LocaleSheetList(
    items: List<LocaleItem>,
    primaryLocale: String,
    selectedLocale: String?,
    searchQuery: String,
    showTranslationState: Boolean = false,
    onValidSelect: (LocaleItem) -> Unit,
    onDisabledClick: (LocaleItem) -> Unit
) {
    Surface {
        // searchQuery is only used here, handed to the empty layout; the list itself is not
        // filtered in this function.
        if (items.isEmpty()) {
            LocaleSheetEmptyState(searchQuery)
        } else {
            val listState = rememberLazyListState()
            // Lets the list's scrolling take part in nested scrolling with a View-based parent.
            val nestedScrollConnection = rememberNestedScrollInteropConnection()

            EndlessLazyColumn(
                Modifier
                    .fillMaxSize()
                    .nestedScroll(nestedScrollConnection),
                listState,
                items,
                { it.itemId },
                { item: LocaleItem ->
                    val isPrimary = item.locale == primaryLocale
                    val isSelected = item.locale == selectedLocale

                    if (showTranslationState) {
                        ArticleTranslationStateRow(
                            item = item,
                            isPrimary = isPrimary,
                            isSelected = isSelected,
                            onValidClick = { onValidSelect(item) },
                            onDisabledClick = { onDisabledClick(item) }
                        )
                    } else {
                        LocaleSelectionRow(
                            item = item,
                            isPrimary = isPrimary,
                            isSelected = isSelected,
                            onClick = { onValidSelect(item) }
                        )
                    }
                },
                {},
                false,
                false
            ) {}
        }
    }
}

@Composable
fun LocaleSheetEmptyState(searchQuery: String) {
    Surface {
        val context = LocalContext.current
        // The image, title and description come from fixed resources, and the query is passed
        // separately for the layout to show alongside them.
        NoDataLayout(
            noDataLayoutState = NoDataLayoutState(
                image = R.drawable.filter_empty_search_img,
                text = context.getString(R.string.common_no_result_found),
                showButton = false,
                description = R.string.no_results_for_search
            ),
            searchQuery = searchQuery
        )
    }
}

@Composable
fun LocaleSelectionRow(
    item: LocaleItem,
    isPrimary: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    Surface {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .background(
                    if (isSelected) FluxComposeTheme.currentTheme.selectedItemBackground
                    else Color.Transparent
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name all the width the icon leaves, so a long name is cut with
            // an ellipsis instead of pushing the icon off the row.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = item.displayValue,
                    color = FluxComposeTheme.currentTheme.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = themedTextStyle(FluxComposeTheme.currentTypographies.itemTitle)
                )
            }
            // Keeps at least 12dp between the name and the icon even when the name fills its
            // column.
            Spacer(modifier = Modifier.widthIn(min = 12.dp))
            localeIcon(item.locale, isPrimary, isSelected)
        }
    }
}

@Composable
fun ArticleTranslationStateRow(
    item: LocaleItem,
    isPrimary: Boolean,
    isSelected: Boolean,
    onValidClick: () -> Unit,
    onDisabledClick: () -> Unit
) {
    // Copying to a local val lets the null check below smart-cast state for the property reads
    // that follow.
    val state = item.state
    // Untranslated, trashed, still translating or failed locales go to the disabled handler
    val isRowEnabled = state != null &&
        !state.isTrashed &&
        state.translationState != "AUTO-TRANSLATE INPROGRESS" &&
        state.translationState != "AUTO_TRANSLATE_FAILED"

    Surface {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = if (isRowEnabled) onValidClick else onDisabledClick)
                .background(
                    if (isSelected) FluxComposeTheme.currentTheme.selectedItemBackground
                    else Color.Transparent
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = item.displayValue,
                    color = FluxComposeTheme.currentTheme.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = themedTextStyle(FluxComposeTheme.currentTypographies.itemTitle)
                )

                val context = LocalContext.current
                // These helpers also handle a null state: the icon falls back to the generic
                // translate icon, the state text reads untranslated and the status text is empty.
                val iconRes = getTranslationIconRes(state)
                val translationStateText = getTranslationStateText(context, state)
                val articleStatusText = getArticleStatusText(context, state)
                // The article status is hidden while an auto translation is still running
                val showArticleStatus = state != null &&
                    articleStatusText.isNotBlank() &&
                    state.status.isNotBlank() &&
                    state.translationState != "AUTO-TRANSLATE INPROGRESS"

                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = FluxComposeTheme.currentTheme.iconTint
                    )
                    Text(
                        text = translationStateText,
                        color = FluxComposeTheme.currentTheme.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = themedTextStyle(FluxComposeTheme.currentTypographies.itemSubtitle)
                    )

                    // With a null state, a blank status, or a state that is still
                    // auto-translating, only the icon and translation text are shown.
                    if (showArticleStatus) {
                        // Dot separating the translation state from the article status
                        Box(
                            modifier = Modifier
                                .padding(start = 2.dp, end = 2.dp)
                                .size(3.dp)
                                .background(FluxComposeTheme.currentTheme.separator, CircleShape)
                        )
                        Text(
                            text = articleStatusText,
                            color = FluxComposeTheme.currentTheme.textPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = themedTextStyle(FluxComposeTheme.currentTypographies.itemSubtitle)
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.padding(start = 12.dp))
            // Selection here is shown only by the row background, because localeIcon always gets
            // isSelected false in this row.
            localeIcon(item.locale, isPrimary = isPrimary, isSelected = false)
        }
    }
}

/**
 * Returns "" for a null state and the trashed text whenever isTrashed is set, whatever the status.
 * A published article with a Draft or Review latest version gets a combined text. For example,
 * status Published with latestVersionStatus Draft gives the published-and-draft-in-progress
 * string.
 */
private fun getArticleStatusText(context: Context, state: ArticleTranslation?): String =
    when {
        state == null -> ""
        state.isTrashed -> context.getString(R.string.article_trashed)
        state.status == "Published" &&
            state.latestVersionStatus == "Draft" -> {
            context.getString(R.string.article_status_published_and_draft_in_progress)
        }
        state.status == "Published" &&
            state.latestVersionStatus == "Review" -> {
            context.getString(R.string.article_status_published_and_review_in_progress)
        }
        else -> {
            // A Draft or Review latest version wins over status. For example, status Unpublished
            // with latestVersionStatus Review yields the pending review text. Status Outdated with
            // latestVersionStatus Published falls to status and yields the outdated text. Any
            // unmatched value gives "", which hides the status in the row.
            when (
                if (state.latestVersionStatus == "Draft" ||
                    state.latestVersionStatus == "Review"
                ) {
                    state.latestVersionStatus
                } else {
                    state.status
                }
            ) {
                "Draft" -> context.getString(R.string.article_status_draft)
                "Review" -> context.getString(R.string.article_status_pending_review)
                "Published" -> context.getString(R.string.all_published)
                "Unpublished" -> context.getString(R.string.article_status_unpublished)
                "Outdated" -> context.getString(R.string.kb_filter_outdated)
                "Expired" -> context.getString(R.string.article_status_expired)
                else -> ""
            }
        }
    }

/**
 * Both hyphen and underscore spellings of up-to-date map to the same icon. A null state, a null
 * translationState or any unlisted value gets the generic translate icon.
 */
@DrawableRes
private fun getTranslationIconRes(state: ArticleTranslation?): Int =
    when (state?.translationState) {
        "AUTO-TRANSLATE INPROGRESS" -> R.drawable.ic_scheduled_auto_translation
        "UP-TO-DATE", "UP_TO_DATE" -> R.drawable.ic_updated_article
        "OUTDATED" -> R.drawable.ic_article_outdated
        "AUTO_TRANSLATE_FAILED" -> R.drawable.ic_auto_translation_failed
        else -> R.drawable.ic_translate_language_icon
    }

/**
 * Matches the same translationState strings as getTranslationIconRes, so the icon and the text
 * agree for each listed state.
 */
private fun getTranslationStateText(context: Context, state: ArticleTranslation?): String =
    when (state?.translationState) {
        "AUTO-TRANSLATE INPROGRESS" ->
            context.getString(R.string.article_auto_translation_in_progress)
        "UP-TO-DATE", "UP_TO_DATE" -> context.getString(R.string.kb_filter_updated)
        "OUTDATED" -> context.getString(R.string.kb_filter_outdated)
        // Null here means either no state at all or a state with no translationState; both read as
        // untranslated. Any other non-null value not listed above falls to the failed text.
        null -> context.getString(R.string.kb_filter_untranslated)
        else -> context.getString(R.string.auto_translation_failed)
    }
