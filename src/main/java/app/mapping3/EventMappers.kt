/*
 * Maps article insight counts, like/dislike counts, article statistics and ticket usage from
 * network responses and stored rows into domain models, and from network responses into stored
 * rows. The network insight, like/dislike and ticket usage mappers take orgId, articleId, locale
 * and the action fields as arguments from the caller rather than reading them from the payload,
 * and write them into each result.
 */
package app.mapping3

import app.article.ArticleInsights
import app.article.ArticleTicketUsage
import app.article2.ArticleInsights as DomainArticleInsights
import app.article2.ResolutionStatus as ArticleResolutionStatus
import app.article2.ArticleTicketUsage as DomainArticleTicketUsage
import network.model.NetworkArticleInsights
import network.model.NetworkArticleStatistics
import network.model.NetworkArticleTicketUsage
import network.model.NetworkLikeDislikeCount

/**
 * Copies a stored insight row; both counts go through toLong so the domain model receives Long
 * values.
 */
internal fun ArticleInsights.toEventModel() = DomainArticleInsights(
        orgId = orgId,
        articleId = articleId,
        locale = locale,
        action = action,
        actionSource = actionSource,
        userType = userType,
        actionCount = actionCount.toLong(),
        interactedUsersCount = interactedUsersCount.toLong()
    )

/**
 * Only userType and the two counts come from the payload; the key and action fields are the
 * caller's arguments, passed through unchanged.
 */
internal fun NetworkArticleInsights.toEventModel(
    orgId: Long,
    articleId: Long,
    locale: String,
    action: String,
    actionSource: String
) =
    DomainArticleInsights(
        orgId = orgId,
        articleId = articleId,
        locale = locale,
        action = action,
        actionSource = actionSource,
        userType = userType,
        actionCount = actionCount.toLong(),
        interactedUsersCount = interactedUsersCount.toLong()
    )

/**
 * A like/dislike payload has a single count, used for both actionCount and interactedUsersCount,
 * so a count of 7 yields 7 and 7. Here action comes before userType, the reverse of
 * toLocalUserEvent; all are Strings, so positional calls must follow each function's own order.
 */
internal fun NetworkLikeDislikeCount.toUserEventModel(
    orgId: Long, articleId: Long, locale: String, action: String,
    userType: String, actionSource: String
) = DomainArticleInsights(
    orgId = orgId,
    articleId = articleId,
    locale = locale,
    action = action,
    actionSource = actionSource,
    userType = userType,
    actionCount = count.toLong(),
    interactedUsersCount = count.toLong()
)

/**
 * Renames the payload's singular counters to the plural fields of ResolutionStatus; no caller keys
 * are involved.
 */
internal fun NetworkArticleStatistics.toCounterModel() = ArticleResolutionStatus(
    feedbackCount = feedbackCount,
    dislikesCount = dislikeCount,
    likesCount = likeCount,
    attachmentCount = attachmentCount,
    viewsCount = viewCount,
    usageCount = usageCount,
    commentsCount = commentCount
)

/**
 * Drops the row's orgId, articleId and locale and copies the remaining ticket fields as stored.
 */
internal fun ArticleTicketUsage.toSessionModel() = DomainArticleTicketUsage(
        ticketId = ticketId,
        createdTime = createdTime,
        mappedTime = mappedTime,
        ticketNumber = ticketNumber,
        ticketSubject = ticketSubject,
        ticketWebUrl = ticketWebUrl,
        isTicketAccessible = isTicketAccessible
    )

/**
 * Renames id, subject and webUrl to the ticket-prefixed domain fields.
 */
internal fun NetworkArticleTicketUsage.toSessionModel() = DomainArticleTicketUsage(
    ticketId = id,
    createdTime = createdTime,
    mappedTime = mappedTime,
    ticketNumber = ticketNumber,
    ticketSubject = subject,
    ticketWebUrl = webUrl,
    isTicketAccessible = isTicketAccessible
)

/**
 * Same field choice as toEventModel on NetworkArticleInsights, but builds a row for storage
 * instead of a domain model.
 */
internal fun NetworkArticleInsights.toLocalEvent(
    orgId: Long,
    articleId: Long,
    locale: String,
    action: String,
    actionSource: String
) = ArticleInsights(
    orgId = orgId,
    articleId = articleId,
    locale = locale,
    action = action,
    actionSource = actionSource,
    userType = userType,
    actionCount = actionCount.toLong(),
    interactedUsersCount = interactedUsersCount.toLong()
)

/**
 * Stores one count as both actionCount and interactedUsersCount; userType comes before action in
 * this parameter list.
 */
internal fun NetworkLikeDislikeCount.toLocalUserEvent(
    orgId: Long,
    articleId: Long,
    locale: String,
    userType: String,
    action: String,
    actionSource: String
) = ArticleInsights(
    orgId = orgId,
    articleId = articleId,
    locale = locale,
    action = action,
    actionSource = actionSource,
    userType = userType,
    actionCount = count.toLong(),
    interactedUsersCount = count.toLong()
)

/**
 * Builds a stored row keyed by the caller's orgId, articleId and locale, with the same renames as
 * toSessionModel.
 */
internal fun NetworkArticleTicketUsage.toLocalSession(orgId: Long, articleId: Long, locale: String) =
    ArticleTicketUsage(
        orgId = orgId,
        articleId = articleId,
        locale = locale,
        ticketId = id,
        createdTime = createdTime,
        mappedTime = mappedTime,
        ticketNumber = ticketNumber,
        ticketSubject = subject,
        ticketWebUrl = webUrl,
        isTicketAccessible = isTicketAccessible
    )
