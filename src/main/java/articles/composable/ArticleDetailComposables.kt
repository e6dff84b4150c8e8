/*
 * Jetpack Compose pieces for an article detail screen: a header built from an Article, a
 * like/dislike voting row, a tag chip list, confirmation dialogs and an agent-with-timestamp row.
 * The header reads raw status, permission and date strings from the Article and passes them
 * through the composable mapping helpers at the end of the file, which turn them into localized
 * labels, colors and expiry text. The voting row is the only piece with its own state: it keeps
 * saveable local counts and flags, updates them on each tap, then reports the change upward
 * through callbacks. The functions share no state, and each reads its colors and typography from
 * FluxComposeTheme.
 */
package articles.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.article3.Article
import app.colors.RoundedDialog
import app.colors.RoundedDialogWithVerticalOptions
import app.theme.ColorPalette
import com.zoho.support.R
import com.zoho.support.util.DateTimeUtil
import common.compose.agentIcon
import common.scaledTextStyle
import theme.flux.FluxComposeTheme
import java.util.Locale

/**
 * Draws one tag as a pill: the corner radius is the theme's full radius, and the height is at
 * least 28dp, so a short label still gets a rounded chip of even size.
 */
@Composable
public fun ChipItem(
  displayLabel: String,
): Unit {
  Box(
      modifier = Modifier.heightIn(min = 28.dp).clip(
          RoundedCornerShape(dimensionResource(com.zoho.flux.R.dimen.size_radius_full))).background(
          FluxComposeTheme.currentTheme.chipBackground())
  ) {
    Text(
        text = displayLabel,
        color = FluxComposeTheme.currentTheme.secondaryText(),
        style = scaledTextStyle(FluxComposeTheme.currentTypographies.bodySmall()),
        modifier = Modifier.align(Alignment.Center).padding(start = 12.dp, end = 12.dp)
    )
  }
}

/**
 * Shows the "helpful" prompt with thumb-up and thumb-down buttons and their counts, and changes
 * counts and selection locally, before any callback answers. liked is three-valued: true means
 * liked, false means disliked and null means neither.
 */
@Composable
public fun LikeDislikeContainer(
  modifier: Modifier = Modifier,
  initialLikeCount: Int,
  initialDislikeCount: Int,
  onLikeButtonClicked: (Boolean?, Boolean) -> Unit,
  onDislikeButtonClicked: (Boolean?, Boolean) -> Unit,
  liked: Boolean?,
): Unit {
  // Each rememberSaveable is keyed on its input, so a new initial count or liked value from the
  // caller throws away the local state and starts again from the new values.
  var localLikeCount by rememberSaveable(initialLikeCount) { mutableStateOf(initialLikeCount) }
  var localLiked by rememberSaveable(liked) { mutableStateOf(liked) }
  var localDislikeCount by rememberSaveable(initialDislikeCount) { mutableStateOf(initialDislikeCount) }
  // The dislike flag is derived from liked rather than passed in: true gives false, false gives
  // true, and null stays null, so at most one of the two flags starts out true.
  var localDisliked by rememberSaveable(liked) { mutableStateOf(liked?.not()) }
  Column(
      modifier = modifier
          .background(FluxComposeTheme.currentTheme.containerBackground()),
  ) {
    Text(
        text = stringResource(R.string.article_helpful),
        color = FluxComposeTheme.currentTheme.primaryText(),
        style = scaledTextStyle(FluxComposeTheme.currentTypographies.bodyMedium()),
    )
    Row(
        modifier = Modifier.padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
      // Toggles the like and cancels any active dislike. The earlier dislike flag is captured
      // before any change so the callback can say whether a dislike was removed. Example:
      // liked=false, counts 3 likes and 5 dislikes; a tap sets localLiked true, clears the dislike
      // (5 to 4), raises likes (3 to 4) and calls onLikeButtonClicked(true, true).
      IconButton(
          onClick = {
            // State update and UI refresh
            val previouslyDisliked = localDisliked
            localLiked = localLiked != true
            if (localDisliked == true) {
              localDisliked = false
              // The guard keeps the dislike count from dropping below zero when it is cleared by a
              // like.
              if (localDislikeCount > 0) localDislikeCount -= 1
            }
            if (localLiked == true) {
              localLikeCount += 1
            } else {
              localLikeCount -= 1
            }
            onLikeButtonClicked(
                previouslyDisliked,
                localLiked == true
            )
          },
          modifier = Modifier.size(24.dp)
      ) {
        // The filled drawable and swatch tint mark a selected like; otherwise the outline icon
        // with the theme tint is shown.
        Icon(
            painter = painterResource(
                if (localLiked == true) {
                  R.drawable.thumb_up_filled
                } else {
                  R.drawable.ic_thumb_up
                }
            ),
            contentDescription = null,
            tint = if (localLiked == true) {
              Color(ColorPalette.getSwatch125().toULong())
            } else {
              FluxComposeTheme.currentTheme.iconTint()
            }
        )
      }
      Text(
          text = localLikeCount.toString(),
          color = FluxComposeTheme.currentTheme.primaryText(),
          style = scaledTextStyle(FluxComposeTheme.currentTypographies.bodyMedium()),
          modifier = Modifier.padding(start = 8.dp)
      )

      // Mirrors the like handler: it toggles the dislike, clears an active like (with a guarded
      // decrement), adjusts the dislike count and passes the earlier like flag and the new dislike
      // state to onDislikeButtonClicked.
      IconButton(
          onClick = {
            // State update and UI refresh
            val previouslyLiked = localLiked
            localDisliked = localDisliked != true
            if (localLiked == true) {
              localLiked = false
              if (localLikeCount > 0) localLikeCount -= 1
            }
            if (localDisliked == true) {
              localDislikeCount += 1
            } else {
              localDislikeCount -= 1
            }
            onDislikeButtonClicked(
                previouslyLiked,
                localDisliked == true
            )
          },
          modifier = Modifier.padding(start = 16.dp).size(24.dp)
      ) {
        // The thumb-down reuses the thumb-up drawables turned 180 degrees, with its own swatch
        // tint when selected.
        Icon(
            painter = painterResource(
                if (localDisliked == true) {
                  R.drawable.thumb_up_filled
                } else {
                  R.drawable.ic_thumb_up
                }
            ),
            contentDescription = null,
            tint = if (localDisliked == true) {
              Color(ColorPalette.getSwatch122().toULong())
            } else {
              FluxComposeTheme.currentTheme.iconTint()
            },
            modifier = Modifier.rotate(180f)
        )
      }
      Text(
          text = localDislikeCount.toString(),
          color = FluxComposeTheme.currentTheme.primaryText(),
          style = scaledTextStyle(FluxComposeTheme.currentTypographies.bodyMedium()),
          modifier = Modifier.padding(start = 8.dp)
      )
    }
  }
}

/**
 * Asks whether other translations should be marked outdated and offers three vertical choices; the
 * confirm, neutral and dismiss actions go straight to the caller's callbacks.
 */
@Composable
public fun MarkAsOutDatedAlert(
  onConfirm: (Boolean) -> Unit,
  onNeutralClicked: () -> Unit,
  onDismiss: () -> Unit,
): Unit {
  RoundedDialogWithVerticalOptions(
      title = stringResource(R.string.mark_other_translation_as_outdated_question),
      message = stringResource(R.string.mark_other_translation_as_outdated_message),
      positiveText = stringResource(R.string.mark_as_outdated),
      neutralText = stringResource(R.string.keep_updated),
      negativeText = stringResource(R.string.common_cancel),
      onConfirm = onConfirm,
      onDismiss = onDismiss,
      onNeutral = onNeutralClicked
  )
}

/**
 * Lays out a "Tags" title over the tags wrapped as chips with 8dp gaps. maxLines = 2 keeps at most
 * two rows of chips, so chips that would need a third row are not shown. An empty list leaves only
 * the title.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
public fun TagsContainer(
  modifier: Modifier = Modifier,
  tags: List<String>,
): Unit {
  Column(
      modifier = modifier.background(FluxComposeTheme.currentTheme.containerBackground()),
      horizontalAlignment = Alignment.Start,
  ) {
    Text(
        text = stringResource(R.string.title_tags),
        color = FluxComposeTheme.currentTheme.primaryText(),
        style = scaledTextStyle(FluxComposeTheme.currentTypographies.bodyMedium()),
    )
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        maxLines = 2,
        modifier = Modifier.padding(top = 8.dp)
    ) {
      tags.forEach { tag -> ChipItem(tag) }
    }
  }
}

/**
 * Builds the header in a ConstraintLayout: the title, then one line of status, version and
 * permission split by small dots, then an optional expiry warning, then the modified time.
 * isPublishedLocale selects the latest-version status and latest published version; otherwise the
 * article's own status and latest version are used.
 */
@Composable
public fun ArticleHeader(
  article: Article,
  isPublishedLocale: Boolean,
): Unit {
  ConstraintLayout(
      modifier = Modifier
          .fillMaxWidth()
          .background(FluxComposeTheme.currentTheme.containerBackground())
  ) {
    // Each reference names one child below; constraints refer to these refs, so a child can be
    // anchored to a sibling that is declared later in the block.
    val (titleText, statusText, statusDot, versionIcon, versionText, permissionDot, permissionIcon,
         permissionText, expiryIcon, expiryText, modifiedText) = createRefs()
    // Read once here because the drawBehind lambdas run at draw time, outside the composable scope
    // where the theme is read.
    val dotColor = FluxComposeTheme.currentTheme.tertiaryText()

    Text(
        text = article.title,
        style = scaledTextStyle(FluxComposeTheme.currentTypographies.bodyMedium()),
        color = FluxComposeTheme.currentTheme.primaryText(),
        modifier = Modifier.constrainAs(titleText) {
          top.linkTo(parent.top)
          start.linkTo(parent.start)
        }
    )

    Text(
        text = when (isPublishedLocale) {
          true -> getArticleStatusDisplayLabel(article.latestVersionStatus)
          else -> getArticleStatusDisplayLabel(article.status)
        },
        style = scaledTextStyle(FluxComposeTheme.currentTypographies.bodySmall()),
        color = when (isPublishedLocale) {
          true -> getArticleStatusColor(article.latestVersionStatus)
          else -> getArticleStatusColor(article.status)
        },
        modifier = Modifier.constrainAs(statusText) {
          top.linkTo(titleText.bottom, margin = 12.dp)
          start.linkTo(titleText.start)
        }
    )
    // A 3dp spacer with a circle drawn behind it works as a dot separator, centered on the status
    // text line.
    Spacer(
        modifier = Modifier.constrainAs(statusDot) {
          centerVerticallyTo(statusText)
          start.linkTo(statusText.end, margin = 8.dp)
        }.size(3.dp).drawBehind { drawCircle(color = dotColor) }
    )
    Icon(
        painter = painterResource(R.drawable.ic_version),
        contentDescription = null,
        tint = FluxComposeTheme.currentTheme.iconTint(),
        modifier = Modifier.constrainAs(versionIcon) {
          centerVerticallyTo(statusText)
          start.linkTo(statusDot.end, margin = 8.dp)
        }
    )

    Text(
        text = when (isPublishedLocale) {
          // A null version shows as an empty label rather than failing.
          true -> article.latestPublishedVersion ?: ""
          else -> article.latestVersion ?: ""
        },
        style = scaledTextStyle(FluxComposeTheme.currentTypographies.bodySmall()),
        color = FluxComposeTheme.currentTheme.secondaryText(),
        modifier = Modifier.constrainAs(versionText) {
          centerVerticallyTo(statusText)
          start.linkTo(versionIcon.end, margin = 4.dp)
        }
    )
    Spacer(
        modifier = Modifier.constrainAs(permissionDot) {
          centerVerticallyTo(versionText)
          start.linkTo(versionText.end, margin = 8.dp)
        }.size(3.dp).drawBehind { drawCircle(color = dotColor) }
    )

    Icon(
        painter = painterResource(R.drawable.ic_permission),
        contentDescription = null,
        tint = FluxComposeTheme.currentTheme.iconTint(),
        modifier = Modifier.constrainAs(permissionIcon) {
          centerVerticallyTo(statusText)
          start.linkTo(permissionDot.end, margin = 8.dp)
        }
    )

    // Anchoring the end to the parent with fillToConstraints gives this text only the width left
    // on the line, so a long permission label is cut with an ellipsis on one line instead of
    // running off the screen.
    Text(
        text = getPermissionDisplayLabel(article.permission),
        style = scaledTextStyle(FluxComposeTheme.currentTypographies.bodySmall()),
        color = FluxComposeTheme.currentTheme.secondaryText(),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        modifier = Modifier.constrainAs(permissionText) {
          centerVerticallyTo(statusText)
          start.linkTo(permissionIcon.end, margin = 4.dp)
          end.linkTo(parent.end)
          width = Dimension.fillToConstraints
        }
    )

    // Keyed on the expiry date, so the flag goes back to false only when article.expiryDate
    // changes; once set to true below, it stays true for that date across recompositions.
    var isDatePillShown by remember(article.expiryDate) { mutableStateOf(false) }
    // The expiry row is shown only when the article expires within the next week
    if (article.expiryDate != null) {
      val daysUntilExpiry = DateTimeUtil.daysUntil(article.expiryDate)
      // The row appears only when expiry is 1 to 7 days away; daysUntil rounds up, so a later
      // expiry today gives 1, while zero and below (already expired) or further off stay hidden.
      if (daysUntilExpiry in 1L..7L) {
        isDatePillShown = true
      }
    }
    if (isDatePillShown) {
      // The expiry icon lines up with modifiedText.start, which is itself tied to
      // statusText.start, so the warning row shares the left edge of the status line.
      Icon(
          painter = painterResource(R.drawable.ic_expiry),
          contentDescription = null,
          tint = FluxComposeTheme.currentTheme.warning(),
          modifier = Modifier.constrainAs(expiryIcon) {
            top.linkTo(statusText.bottom, margin = 12.dp)
            start.linkTo(modifiedText.start)
          }
      )
      // Top and bottom are both tied to the icon, so the warning text is centered on the icon
      // vertically.
      Text(
          text = getArticleExpirationLabel(article.expiryDate),
          style = scaledTextStyle(FluxComposeTheme.currentTypographies.bodySmall()),
          color = FluxComposeTheme.currentTheme.warning(),
          modifier = Modifier.constrainAs(expiryText) {
            top.linkTo(expiryIcon.top)
            bottom.linkTo(expiryIcon.bottom)
            start.linkTo(expiryIcon.end, margin = 4.dp)
          }
      )
    }

    // The modified-time line moves down to sit under the expiry row when that row is shown, and
    // otherwise sits 12dp below the status line.
    Text(
        text = getArticleModifiedTimeElapsedFormat(article.modifiedTime),
        style = scaledTextStyle(FluxComposeTheme.currentTypographies.bodySmall()),
        color = FluxComposeTheme.currentTheme.secondaryText(),
        modifier = Modifier.constrainAs(modifiedText) {
          top.linkTo(
              if (isDatePillShown) {
                expiryIcon.bottom
              } else {
                statusText.bottom
              },
              margin = 12.dp
          )
          start.linkTo(statusText.start)
        }
    )
  }
}

/**
 * Confirms unpublishing. The caller's article label goes into the title as given, and into the
 * message lowercased with Locale.ROOT so the result does not depend on the device locale.
 */
@Composable
public fun ArticleUnpublishAlertDialog(
  singularArticleI18NLabel: String,
  onConfirm: (Boolean) -> Unit,
  onDismiss: () -> Unit,
): Unit {
  RoundedDialog(
      title = stringResource(R.string.unpublish_article_alert_title, singularArticleI18NLabel),
      message = stringResource(
          R.string.unpublish_article_alert_message,
          singularArticleI18NLabel.lowercase(Locale.ROOT)
      ),
      positiveText = stringResource(R.string.unpublish),
      negativeText = stringResource(R.string.common_cancel),
      onConfirm = onConfirm,
      onDismiss = onDismiss
  )
}

/**
 * Confirms discarding the draft with fixed strings and no arguments; both actions go straight to
 * the caller.
 */
@Composable
public fun ArticleDiscardDraftAlertDialog(
  onConfirm: (Boolean) -> Unit,
  onDismiss: () -> Unit,
): Unit {
  RoundedDialog(
      title = stringResource(R.string.conversation_option_discard_draft),
      message = stringResource(R.string.article_discard_draft_message),
      positiveText = stringResource(R.string.common_discard),
      negativeText = stringResource(R.string.common_cancel),
      onConfirm = onConfirm,
      onDismiss = onDismiss
  )
}

/**
 * Confirms deletion. The title string gets two format arguments, an empty string and then the
 * article label; the message gets the label lowercased with Locale.ROOT.
 */
@Composable
public fun ArticleDeletionAlertDialog(
  singularArticleI18NLabel: String,
  onConfirm: (Boolean) -> Unit,
  onDismiss: () -> Unit,
): Unit {
  RoundedDialog(
      title = stringResource(R.string.delete_activity_alert_title_singular, "", singularArticleI18NLabel),
      message = stringResource(
          R.string.article_deletion_message,
          singularArticleI18NLabel.lowercase(Locale.ROOT)
      ),
      positiveText = stringResource(R.string.common_delete),
      negativeText = stringResource(R.string.common_cancel),
      onConfirm = onConfirm,
      onDismiss = onDismiss
  )
}

/**
 * Shows an action caption over a row made of the agent's 36dp avatar and a column with the name
 * and formatted time stamp; each value comes from the AgentIconWithAction fields.
 */
@Composable
public fun AgentWithActionDate(
  agentIconWithAction: AgentIconWithAction,
): Unit {
  Column {
    Text(
        text = agentIconWithAction.actionString,
        style = scaledTextStyle(FluxComposeTheme.currentTypographies.labelMedium()),
        color = FluxComposeTheme.currentTheme.tertiaryText(),
        modifier = Modifier.padding(horizontal = 16.dp)
    )
    Row(
        modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
      agentIcon(
          userId = agentIconWithAction.agentId,
          agentName = agentIconWithAction.agentName,
          userPhotoURL = agentIconWithAction.agentPhotoURL,
          iconSize = 36.dp
      )
      Column(
          modifier = Modifier.padding(start = 16.dp),
          verticalArrangement = Arrangement.spacedBy(4.dp)
      ) {
        Text(
            text = agentIconWithAction.agentName,
            style = scaledTextStyle(FluxComposeTheme.currentTypographies.labelMedium()),
            color = FluxComposeTheme.currentTheme.primaryText()
        )
        Text(
            text = agentIconWithAction.formattedTimeStamp,
            style = scaledTextStyle(FluxComposeTheme.currentTypographies.bodySmall()),
            color = FluxComposeTheme.currentTheme.secondaryText()
        )
      }
    }
  }
}

/**
 * Maps a permission code to a localized visibility label. Matching is exact and case-sensitive,
 * and any other value gives an empty string, so the header's permission text is then blank.
 */
@Composable
public fun getPermissionDisplayLabel(permission: String): String {
  return when (permission) {
    "ALL" -> stringResource(R.string.article_visibility_all_users)
    "REGISTEREDUSERS" -> stringResource(R.string.article_visibility_reg_users)
    "AGENTS" -> stringResource(R.string.agentlist_title)
    else -> ""
  }
}

/**
 * Accepts both the upper-case status codes and the capitalized names, so "PUBLISH" and "Published"
 * give the same label. An unrecognized status is returned unchanged instead of an empty string.
 */
@Composable
public fun getArticleStatusDisplayLabel(status: String): String {
  return when (status) {
    "REVIEW" -> stringResource(R.string.article_status_pending_review)
    "UNPUBLISHED" -> stringResource(R.string.article_status_unpublished)
    "EXPIRED" -> stringResource(R.string.article_status_expired)
    "DRAFT" -> stringResource(R.string.article_status_draft)
    "PUBLISH" -> stringResource(R.string.all_published)
    "AUTO_TRANSLATE_FAILED" -> stringResource(R.string.auto_translation_failed)
    "AUTO_TRANSLATE_PENDING" -> stringResource(R.string.article_auto_translation_in_progress)
    "Published" -> stringResource(R.string.all_published)
    "Draft" -> stringResource(R.string.article_status_draft)
    "Unpublished" -> stringResource(R.string.article_status_unpublished)
    "Review" -> stringResource(R.string.article_status_pending_review)
    "Expired" -> stringResource(R.string.article_status_expired)
    "Outdated" -> stringResource(R.string.kb_filter_outdated)
    else -> status
  }
}

/**
 * Matches only the capitalized status names. An upper-case code such as "PUBLISH" or "REVIEW"
 * falls to else and is drawn in the primary text color. "Draft" and "Outdated" share one swatch.
 */
@Composable
public fun getArticleStatusColor(status: String): Color {
  return when (status) {
    "Published" -> Color(ColorPalette.getSwatch120().toULong())
    "Draft" -> Color(ColorPalette.getSwatch121().toULong())
    "Unpublished" -> Color(ColorPalette.getSwatch122().toULong())
    "Review" -> Color(ColorPalette.getSwatch123().toULong())
    "Outdated" -> Color(ColorPalette.getSwatch121().toULong())
    "Expired" -> Color(ColorPalette.getSwatch124().toULong())
    else -> FluxComposeTheme.currentTheme.primaryText()
  }
}

/**
 * Puts the relative time from DateTimeUtil.timeAgo into the localized "modified" template; the
 * nullable time is passed through as is.
 */
@Composable
public fun getArticleModifiedTimeElapsedFormat(modifiedTime: String?): String {
  return stringResource(
      R.string.article_modified_time_with_elapsed_time,
      DateTimeUtil.timeAgo(LocalContext.current, modifiedTime)
  )
}

/**
 * Picks the expiry wording by checking each branch in order, so an expiry later today takes the
 * time-of-day form even if daysUntil gives 1 for it.
 */
@Composable
public fun getArticleExpirationLabel(expiryDate: String?): String {
  val daysUntilExpiry = DateTimeUtil.daysUntil(expiryDate)
  return when {
    // The expiry string is parsed with an ISO pattern ending in a literal 'Z' and reformatted as a
    // 12-hour time with an AM/PM marker, which normalizeAmPm then adjusts before it goes into the
    // "expires today at" template.
    DateTimeUtil.isToday(expiryDate) -> stringResource(
        id = R.string.article_expires_today_at,
        DateTimeUtil.normalizeAmPm(DateTimeUtil.convertDate(expiryDate,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a"
        ))
    )
    daysUntilExpiry == 1L -> stringResource(id = R.string.article_expires_tomorrow)
    // The day count fills the template's number; for example, a daysUntil of 3 gives the "expires
    // in n days" string with 3, while zero or a negative count falls through to an empty label.
    daysUntilExpiry > 1 -> stringResource(id = R.string.article_expires_in_n_days, daysUntilExpiry)
    else -> ""
  }
}
