package app.article

/**
 * Type of the `ArticleTranslationState.sq` file
 *
 * @property orgId sqldelight orgId column in ArticleTranslationState table
 * @property articleId sqldelight articleId column in ArticleTranslationState table
 * @property locale sqldelight locale column in ArticleTranslationState table
 * @property translationId sqldelight translationId column in ArticleTranslationState table
 * @property authorId sqldelight authorId column in ArticleTranslationState table
 * @property status sqldelight status column in ArticleTranslationState table
 * @property latestVersionStatus sqldelight latestVersionStatus column in ArticleTranslationState table
 * @property latestVersion sqldelight latestVersion column in ArticleTranslationState table
 * @property latestPublishedVersion sqldelight latestPublishedVersion column in ArticleTranslationState table
 * @property translationState sqldelight translationState column in ArticleTranslationState table
 * @property isTrashed sqldelight isTrashed column in ArticleTranslationState table
 * @property isLocked sqldelight isLocked column in ArticleTranslationState table
 * @property href sqldelight href column in ArticleTranslationState table
 */
public data class ArticleTranslationState(
  public val orgId: Long,
  public val articleId: Long,
  public val locale: String,
  public val translationId: Long,
  public val authorId: Long,
  public val status: String,
  public val latestVersionStatus: String,
  public val latestVersion: String,
  public val latestPublishedVersion: String?,
  public val translationState: String,
  public val isTrashed: Boolean,
  public val isLocked: Boolean,
  public val href: String,
)
