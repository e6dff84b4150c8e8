package app.mapping3

import app.article.ArticlePresenceStatus
import app.article.KBPreference
import app.article2.ArticlePresenceStatus as DomainPresenceStatus
import app.article2.KBPreference as DomainKBPreference
import network.model.NetworkArticlePresence
import network.model.NetworkKBPreference

/** A stored presence row as the domain model; the keys (org, category, locale) are dropped. */
internal fun ArticlePresenceStatus.toLocaleModel() = DomainPresenceStatus(
    viewName = viewName,
    isArticlePresent = isArticlePresent,
    isPresent = isPresent,
)

/** A fetched presence entry as the domain model. */
internal fun NetworkArticlePresence.toLocaleModel() = DomainPresenceStatus(
    viewName = viewName,
    isArticlePresent = isArticlePresent,
    isPresent = isPresent,
)

/** A fetched presence entry as a stored row, keyed by the org, category and locale it was asked for. */
internal fun NetworkArticlePresence.toLocaleEntity(orgId: Long, categoryId: Long, locale: String) = ArticlePresenceStatus(
    orgId = orgId,
    categoryId = categoryId,
    locale = locale,
    viewName = viewName,
    isArticlePresent = isArticlePresent,
    isPresent = isPresent,
)

/** A stored preference as the domain model. */
internal fun KBPreference.toModel() = DomainKBPreference(
    orgId = orgId,
    preferenceKey = preferenceKey,
    preferenceValue = preferenceValue,
)

/** A fetched preference as the domain model; the value is kept as its text (a null value as ""). */
internal fun NetworkKBPreference.toModel() = DomainKBPreference(
    orgId = orgId,
    preferenceKey = preferenceKey,
    preferenceValue = value?.toString() ?: "",
)

/** A fetched preference as a stored row, with the same text value as [toModel]. */
internal fun NetworkKBPreference.toEntity() = KBPreference(
    orgId = orgId,
    preferenceKey = preferenceKey,
    preferenceValue = value?.toString() ?: "",
)
