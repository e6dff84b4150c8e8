/*
 * Maps article feedback from the network response or the stored ArticleFeedback row into the
 * domain model, and from the network response into a row tagged with orgId. The resolution arrives
 * as a JSON element, is stored in the row as JSON text and is parsed back when the row is read.
 */
package app.mapping3

import app.article.ArticleFeedback
import app.article2.ArticleFeedback as DomainArticleFeedback
import app.article2.ArticleFeedbackResolution
import app.articles.json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import network.model.NetworkArticleFeedback

/**
 * Copies a stored row into the domain model field for field, leaving out orgId; only the
 * resolution needs decoding.
 */
internal fun ArticleFeedback.toEpisodeModel() = DomainArticleFeedback(
        articleId = articleId,
        locale = locale,
        feedbackId = feedbackId,
        content = content,
        status = status,
        contactId = contactId,
        createdTime = createdTime,
        ticketId = ticketId,
        ticketNumber = ticketNumber,
        ticketWebUrl = ticketWebUrl,
        isTicketDeleted = isTicketDeleted,
        resolution = resolution?.let {
            // Parses the stored text, then decodes the object; text that is not valid JSON, or
            // JSON that is not an object, throws here and the whole mapping fails, while a null
            // resolution stays null.
            json.decodeFromJsonElement<ArticleFeedbackResolution>(json.parseToJsonElement(it).jsonObject)
        },
        contactName = contactName,
        contactType = contactType,
        contactPhotoUrl = contactPhotoUrl,
        contactWebUrl = contactWebUrl
    )

/**
 * Flattens the nested article, ticket and contact objects; with no ticket, ticketNumber and
 * ticketWebUrl are null and isTicketDeleted is false, and it is true only when the ticket has a
 * non-null deletedBy.
 */
internal fun NetworkArticleFeedback.toEpisodeModel() = DomainArticleFeedback(
    articleId = article.id,
    locale = article.locale,
    feedbackId = id,
    content = content,
    status = status,
    contactId = contactId,
    createdTime = createdTime,
    ticketId = ticketId,
    ticketNumber = ticket?.ticketNumber,
    ticketWebUrl = ticket?.webUrl,
    isTicketDeleted = ticket?.deletedBy != null,
    resolution = resolution?.let { json.decodeFromJsonElement<ArticleFeedbackResolution>(it.jsonObject) },
    contactName = contact?.name,
    contactType = contact?.type,
    contactPhotoUrl = contact?.photoURL,
    contactWebUrl = contact?.webUrl
)

/**
 * resolution?.toString() writes the element as JSON text, the form that toEpisodeModel on
 * ArticleFeedback parses back.
 */
internal fun NetworkArticleFeedback.toLocalEpisode(orgId: Long) = ArticleFeedback(
    orgId = orgId,
    articleId = article.id,
    locale = article.locale,
    feedbackId = id,
    content = content,
    status = status,
    contactId = contactId,
    createdTime = createdTime,
    ticketId = ticketId,
    ticketNumber = ticket?.ticketNumber,
    ticketWebUrl = ticket?.webUrl,
    isTicketDeleted = ticket?.deletedBy != null,
    resolution = resolution?.toString(),
    contactName = contact?.name,
    contactType = contact?.type,
    contactPhotoUrl = contact?.photoURL,
    contactWebUrl = contact?.webUrl
)
