/*
 * Maps article comments and their attachments from network responses or stored rows into domain
 * models, and from network responses into stored rows. The network commenter, mentions, hashtags
 * and ticket are JSON elements that toLocalDetail saves as JSON text; toDetailModel on
 * ArticleComment parses that text back and decodes it, so both ends rely on the same JSON form.
 * Attachments are stored as separate rows tied to a commentId.
 */
package app.mapping3

import app.article.ArticleComment
import app.article.ArticleCommentAttachment
import app.article2.ArticleComment as DomainArticleComment
import app.article2.ArticleCommentAttachment as DomainArticleCommentAttachment
import app.article2.CommentTicket
import app.article2.Commenter
import app.article2.Hashtags
import app.article2.Mentions
import app.articles.json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import network.model.NetworkArticleComment
import network.model.NetworkArticleCommentAttachment

/**
 * Re-reads each stored JSON column: commenter and mentions must be JSON objects and hashtags a
 * JSON array, or parsing throws and no comment is returned; mentions is parsed twice, once for
 * users and once for groups. The stored row holds no attachments, so attachments is empty.
 */
internal fun ArticleComment.toDetailModel() = DomainArticleComment(
        id = commentId,
        content = content,
        contentType = contentType,
        encodedContent = encodedContent,
        isPublic = isPublic,
        commentedTime = commentedTime,
        modifiedTime = modifiedTime,
        status = status,
        commenterId = commenterId,
        commenterName = commenterName,
        commenter = json.decodeFromJsonElement<Commenter>(json.parseToJsonElement(commenter).jsonObject),
        mentionedUsers = json.decodeFromJsonElement<Mentions>(json.parseToJsonElement(mentions).jsonObject).users,
        mentionedGroups = json.decodeFromJsonElement<Mentions>(json.parseToJsonElement(mentions).jsonObject).groups,
        hashtags = json.decodeFromJsonElement<List<Hashtags>>(json.parseToJsonElement(hashtags).jsonArray),
        attachments = emptyList(),
        ticket = ticket?.let {
            // A null ticket column stays null; otherwise it must hold a JSON object.
            json.decodeFromJsonElement<CommentTicket>(json.parseToJsonElement(it).jsonObject)
        }
    )

/**
 * Decodes the JSON elements directly with no parsing step and maps each nested attachment through
 * toSummaryModel, keeping their order.
 */
internal fun NetworkArticleComment.toDetailModel() = DomainArticleComment(
    id = id,
    content = content,
    contentType = contentType,
    encodedContent = encodedContent,
    isPublic = isPublic,
    commentedTime = commentedTime,
    modifiedTime = modifiedTime,
    status = status,
    commenterId = commenterId,
    commenterName = commenterName,
    commenter = json.decodeFromJsonElement<Commenter>(commenter.jsonObject),
    mentionedUsers = json.decodeFromJsonElement<Mentions>(mentions.jsonObject).users,
    mentionedGroups = json.decodeFromJsonElement<Mentions>(mentions.jsonObject).groups,
    hashtags = json.decodeFromJsonElement<List<Hashtags>>(hashtags.jsonArray),
    attachments = attachments.map { it.toSummaryModel() },
    ticket = ticket?.let {
        // Same rule as the stored path: a present ticket must be a JSON object.
        json.decodeFromJsonElement<CommentTicket>(it.jsonObject)
    }
)

/**
 * Renames attachmentId to id and previewurl to previewUrl.
 */
internal fun ArticleCommentAttachment.toSummaryModel() = DomainArticleCommentAttachment(
        id = attachmentId,
        name = name,
        size = size,
        previewUrl = previewurl,
        href = href
    )

/**
 * Copies the network attachment field for field.
 */
internal fun NetworkArticleCommentAttachment.toSummaryModel() = DomainArticleCommentAttachment(
    id = id,
    name = name,
    size = size,
    previewUrl = previewUrl,
    href = href
)

/**
 * toString on each JSON element writes JSON text, which toDetailModel on ArticleComment parses
 * back; a null ticket stays null. Nested attachments are not stored here; toLocalSummary stores
 * them.
 */
internal fun NetworkArticleComment.toLocalDetail(orgId: Long, articleId: Long, locale: String) =
    ArticleComment(
        orgId = orgId,
        articleId = articleId,
        locale = locale,
        commentId = id,
        content = content,
        contentType = contentType,
        encodedContent = encodedContent,
        commentedTime = commentedTime,
        modifiedTime = modifiedTime,
        isPublic = isPublic,
        commenterId = commenterId,
        commenterName = commenterName,
        status = status,
        commenter = commenter.toString(),
        mentions = mentions.toString(),
        hashtags = hashtags.toString(),
        ticket = ticket?.toString()
    )

/**
 * commentId links the stored attachment to its comment row alongside the org, article and locale
 * keys.
 */
internal fun NetworkArticleCommentAttachment.toLocalSummary(
    orgId: Long,
    articleId: Long,
    locale: String,
    commentId: Long
) = ArticleCommentAttachment(
    orgId = orgId,
    articleId = articleId,
    locale = locale,
    commentId = commentId,
    attachmentId = id,
    name = name,
    size = size,
    previewurl = previewUrl,
    href = href
)
