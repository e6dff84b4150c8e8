/*
 * Holds one version's content for an organisation, article and locale; content may be null.
 */
package app.article

public data class ArticleVersionContentMapping(
  public val orgId: Long,
  public val articleId: Long,
  public val locale: String,
  public val version: String,
  public val content: String?,
)
