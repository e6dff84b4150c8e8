package app.article

/**
 * Holds one ticket linked to an article in a locale; the subject and web URL may be null, and both
 * times are kept as strings.
 */
public data class ArticleTicketUsage(
  public val orgId: Long,
  public val articleId: Long,
  public val locale: String,
  public val ticketId: Long,
  public val createdTime: String,
  public val mappedTime: String,
  public val ticketNumber: String,
  public val ticketSubject: String?,
  public val ticketWebUrl: String?,
  public val isTicketAccessible: Boolean,
)
