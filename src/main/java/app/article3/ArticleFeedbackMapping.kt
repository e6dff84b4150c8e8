/*
 * Converts the app.article2 feedback and resolution models into the app.article3 ones field by
 * field. The app.article2 types are imported under Dto aliases so that both same-named classes can
 * appear in one file, which is why the return types are fully qualified.
 */
package app.article3

import app.article2.ArticleFeedback as ArticleFeedbackDto
import app.article2.ArticleFeedbackResolution as ArticleFeedbackResolutionDto

/**
 * Copies every field unchanged except resolution, which stays null when the source has none and
 * otherwise goes through toArticleFeedbackResolution.
 */
fun ArticleFeedbackDto.toArticleFeedback(): app.article3.ArticleFeedback = app.article3.ArticleFeedback(
        articleId = articleId,
        locale = locale,
        feedbackId = feedbackId,
        content = content,
        status = status,
        createdTime = createdTime,
        ticketId = ticketId,
        ticketNumber = ticketNumber,
        ticketWebUrl = ticketWebUrl,
        isTicketDeleted = isTicketDeleted,
        resolution = resolution?.toArticleFeedbackResolution(),
        contactId = contactId,
        contactName = contactName,
        contactType = contactType,
        contactPhotoUrl = contactPhotoUrl,
        contactWebUrl = contactWebUrl
)

/**
 * A straight one-to-one copy with no null handling, since every field here is non-null.
 */
fun ArticleFeedbackResolutionDto.toArticleFeedbackResolution(): app.article3.ArticleFeedbackResolution =
        app.article3.ArticleFeedbackResolution(
                id = id,
                resolution = resolution,
                feedbackId = feedbackId,
                contentType = contentType,
                createdTime = createdTime,
                createdBy = createdBy,
                modifiedTime = modifiedTime,
                modifiedBy = modifiedBy
        )
