/*
 * Defines the database entry point: a Transacter that exposes one query object per table group,
 * with a companion that supplies the schema and builds instances. Callers reach every table
 * through these properties and share the transaction support that Transacter provides.
 */
package app.article

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.kb.db.newInstance
import app.kb.db.schema

public interface ArticleDatabase : Transacter {
  public val articleFeedbackQueries: ArticleFeedbackQueries

  public val interactedUserQueries: InteractedUserQueries

  public val articleQueries: ArticleQueries

  public val articleVersionContentQueries: ArticleVersionContentQueries

  public val rootCategoryQueries: RootCategoryQueries

  public val articleAttachmentQueries: ArticleAttachmentQueries

  public val articleTranslationStateQueries: ArticleTranslationStateQueries

  public val articleHistoryQueries: ArticleHistoryQueries

  public val kbPreferenceQueries: KBPreferenceQueries

  public val articleCommentAttachmentQueries: ArticleCommentAttachmentQueries

  public val helpCenterMappingQueries: HelpCenterMappingQueries

  public val articleTicketUsageQueries: ArticleTicketUsageQueries

  public val articlePresenceQueries: ArticlePresenceQueries

  public val articleCommentQueries: ArticleCommentQueries

  public val rootCategoryDepartmentMappingQueries: RootCategoryDepartmentMappingQueries

  public val suggestedTicketMappingQueries: SuggestedTicketMappingQueries

  public val categoryQueries: CategoryQueries

  public val helpCenterQueries: HelpCenterQueries

  public val articleInsightsQueries: ArticleInsightsQueries

  public companion object {
    /**
     * Recomputed on each access through the schema extension on this interface's KClass; it
     * describes the tables for creation or migration.
     */
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = ArticleDatabase::class.schema

    /**
     * Lets callers write ArticleDatabase(driver); construction is delegated to the newInstance
     * extension on this interface's KClass.
     */
    public operator fun invoke(driver: SqlDriver): ArticleDatabase = ArticleDatabase::class.newInstance(driver)
  }
}
