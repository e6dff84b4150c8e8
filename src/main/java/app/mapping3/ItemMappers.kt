/*
 * Maps article attachments from stored rows or network responses into the domain model, and from
 * network responses into stored rows keyed by org, article and locale.
 */
package app.mapping3

import app.article.ArticleAttachment
import app.article2.ArticleAttachment as DomainArticleAttachment
import network.model.NetworkArticleAttachment

/**
 * Local view and download URLs may be null; orEmpty turns a null into an empty string for
 * DomainArticleAttachment.
 */
internal fun ArticleAttachment.toItem(): DomainArticleAttachment = DomainArticleAttachment(
        resourceId = resourceId,
        name = name,
        extension = extension,
        size = size,
        downloadUrl = downloadUrl.orEmpty(),
        viewUrl = viewUrl.orEmpty(),
        createdTime = createdTime
    )

/**
 * Passes the network URLs through as they are, with no orEmpty step.
 */
internal fun NetworkArticleAttachment.toItem(): DomainArticleAttachment = DomainArticleAttachment(
        resourceId = resourceId,
        name = name,
        extension = extension,
        size = size,
        downloadUrl = downloadUrl,
        viewUrl = viewUrl,
        createdTime = createdTime
    )

/**
 * Stores both URLs unchanged; the caller supplies the row keys.
 */
internal fun NetworkArticleAttachment.toLocalItem(orgId: Long, articleId: Long, locale: String) =
    ArticleAttachment(
        orgId = orgId,
        articleId = articleId,
        locale = locale,
        resourceId = resourceId,
        name = name,
        extension = extension,
        viewUrl = viewUrl,
        downloadUrl = downloadUrl,
        size = size,
        createdTime = createdTime
    )
