/*
 * Value holder linking an article to a ticket within an org, with an optional department; equality
 * and hashing cover all four fields.
 */
package app.article

class SuggestedArticleTicketMapping(
    val orgId: Long,
    val ticketId: Long,
    val departmentId: Long?,
    val articleId: Long
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SuggestedArticleTicketMapping) return false

    if (orgId != other.orgId) return false
    if (ticketId != other.ticketId) return false
    if (departmentId != other.departmentId) return false
    if (articleId != other.articleId) return false

    return true
  }

  override fun hashCode(): Int {
    var result = orgId.hashCode()
    result = 31 * result + ticketId.hashCode()
    // A null departmentId folds in 0 here, and in equals null differs from any set department.
    result = 31 * result + (departmentId?.hashCode() ?: 0)
    result = 31 * result + articleId.hashCode()
    return result
  }

  override fun toString(): String = "SuggestedArticleTicketMapping(orgId=$orgId, ticketId=$ticketId, departmentId=$departmentId, articleId=$articleId)"
}
