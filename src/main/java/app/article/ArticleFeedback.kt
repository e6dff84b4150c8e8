/*
 * Immutable holder for one piece of article feedback, with optional ticket and contact details.
 * equals, hashCode and toString are written out by hand over all seventeen constructor properties.
 * Two instances are equal only when every field matches, nullable ones included, so instances work
 * as map keys or set members.
 */
package app.article

class ArticleFeedback(
    val orgId: Long,
    val articleId: Long,
    val locale: String,
    val feedbackId: Long,
    val content: String,
    val status: String?,
    val createdTime: String,
    val ticketId: Long?,
    val ticketNumber: String?,
    val ticketWebUrl: String?,
    val isTicketDeleted: Boolean?,
    val resolution: String?,
    val contactId: Long?,
    val contactName: String?,
    val contactType: String?,
    val contactPhotoUrl: String?,
    val contactWebUrl: String?
){
  override fun equals(other: Any?): Boolean{
    // Identity check first, then a type check, then field-by-field comparison that returns false
    // at the first mismatch; two nulls in the same nullable field count as equal.
    if (this === other) return true
    if (other !is ArticleFeedback) return false

    if(orgId != other.orgId) return false
    if(articleId != other.articleId) return false
    if(locale != other.locale) return false
    if(feedbackId != other.feedbackId) return false
    if(content != other.content) return false
    if(status != other.status) return false
    if(createdTime != other.createdTime) return false
    if(ticketId != other.ticketId) return false
    if(ticketNumber != other.ticketNumber) return false
    if(ticketWebUrl != other.ticketWebUrl) return false
    if(isTicketDeleted != other.isTicketDeleted) return false
    if(resolution != other.resolution) return false
    if(contactId != other.contactId) return false
    if(contactName != other.contactName) return false
    if(contactType != other.contactType) return false
    if(contactPhotoUrl != other.contactPhotoUrl) return false
    if(contactWebUrl != other.contactWebUrl) return false

    return true
  }

  override fun hashCode(): Int{
    // Each step multiplies the running value by 31 and adds the next field's hash, with null
    // fields adding 0, and Int arithmetic wraps on overflow; any field added to equals must be
    // added here too so equal objects keep equal hashes.
    var result = orgId.hashCode()
    result = 31 * result + articleId.hashCode()
    result = 31 * result + locale.hashCode()
    result = 31 * result + feedbackId.hashCode()
    result = 31 * result + content.hashCode()
    result = 31 * result + (status?.hashCode() ?: 0)
    result = 31 * result + createdTime.hashCode()
    result = 31 * result + (ticketId?.hashCode() ?: 0)
    result = 31 * result + (ticketNumber?.hashCode() ?: 0)
    result = 31 * result + (ticketWebUrl?.hashCode() ?: 0)
    result = 31 * result + (isTicketDeleted?.hashCode() ?: 0)
    result = 31 * result + (resolution?.hashCode() ?: 0)
    result = 31 * result + (contactId?.hashCode() ?: 0)
    result = 31 * result + (contactName?.hashCode() ?: 0)
    result = 31 * result + (contactType?.hashCode() ?: 0)
    result = 31 * result + (contactPhotoUrl?.hashCode() ?: 0)
    result = 31 * result + (contactWebUrl?.hashCode() ?: 0)
    return result
  }

  /**
   * Prints every field in declaration order, including the ticket and contact URLs.
   */
  override fun toString(): String = "ArticleFeedback(orgId=$orgId, articleId=$articleId, locale=$locale, feedbackId=$feedbackId, content=$content, status=$status, " +
      "createdTime=$createdTime, ticketId=$ticketId, ticketNumber=$ticketNumber, ticketWebUrl=$ticketWebUrl, isTicketDeleted=$isTicketDeleted, resolution=$resolution, " +
      "contactId=$contactId, contactName=$contactName, contactType=$contactType, contactPhotoUrl=$contactPhotoUrl, contactWebUrl=$contactWebUrl)"
}
