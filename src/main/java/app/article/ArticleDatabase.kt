package app.article

import app.kb.db.getSchema
import app.kb.db.newDatabase
import app.result2.ChannelIds
import app.result2.SqlSchema
import sqlquery.AuthState

/**
 * Single access point that exposes one query object per table of the article store.
 */
public interface ArticleDatabase : AuthState {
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
     * The schema and the instance are both resolved from ArticleDatabase::class, so callers never
     * name an implementing class.
     */
    public fun createSchema(): SqlSchema = getSchema(ArticleDatabase::class)

    /**
     * Every query object on the returned database works through the driver passed here.
     */
    public fun newInstance(driver: ChannelIds): ArticleDatabase = newDatabase(ArticleDatabase::class, driver)
  }
}
