/*
 * Holds one feedback entry on an article in a given locale, with optional details of a linked
 * ticket, a contact and a resolution.
 */
package app.article2

/**
 * Only the article, locale, feedback id and content are required; every other field is nullable
 * and may be absent.
 */
data class ArticleFeedback(
    val articleId: Long,
    val locale: String,
    val feedbackId: Long,
    val content : String,
    val status : String?,
    val createdTime : String?,
    val ticketId: Long?,
    val ticketNumber: String?,
    val ticketWebUrl: String?,
    val isTicketDeleted: Boolean?,
    val resolution: ArticleFeedbackResolution?,
    val contactId: Long?,
    val contactName: String?,
    val contactType: String?,
    val contactPhotoUrl: String?,
    val contactWebUrl: String?,
)
