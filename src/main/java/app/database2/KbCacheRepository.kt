/*
 * Declares the suspend calls the KB repositories make on the local cache, most keyed by an org id
 * and many also by an article id and a locale. Results take four shapes: Unit, a Boolean, a list
 * of app.article model rows, or one nullable model. Several calls page their lists with offset and
 * limit. Batch calls take lists of model rows or of Long values, some with an org id and some
 * without. What each call reads or writes rests on the implementing class.
 */
package app.database2

import app.article.Article
import app.article.ArticleAttachment
import app.article.ArticleComment
import app.article.ArticleCommentAttachment
import app.article.ArticleFeedback
import app.article.ArticleHistory
import app.article.ArticleInsights
import app.article.ArticlePresenceStatus
import app.article.ArticleTicketUsage
import app.article.ArticleTranslationState
import app.article.ArticleVersionContentMapping
import app.article.GetAnArticle
import app.article.Category
import app.article.HelpCenter
import app.article.HelpCenterMapping
import app.article.InteractedUser
import app.article.KBPreference
import app.article.RootCategory
import app.article.RootCategoryDepartmentMapping
import app.article.SuggestedArticleTicketMapping
import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.constants.ArticleVote
import com.zoho.desk.constants.ContentType
import com.zoho.desk.constants.Permission
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.constants.TranslationState
import com.zoho.desk.constants.UserType

/**
 * The local knowledge-base cache (an encrypted SQLDelight database) as the KB repositories of
 * app.article use it; SqlDatabase implements it.
 */
interface KbCacheRepository {
    /**
     * Takes feedback and ticket ids plus ticket number, web URL and a deleted flag, and returns a
     * Boolean.
     */
    suspend fun updateArticleSection(orgId: Long, feedbackId: Long, ticketId: Long, ticketNumber: String, ticketWebUrl: String, isTicketDeleted: Boolean): Boolean
    /**
     * Paged by offset and limit within one article and locale; yields ArticleTicketUsage rows.
     */
    suspend fun getArticleComments(orgId: Long, articleId: Long, locale: String, offset: Int, limit: Int): List<ArticleTicketUsage>
    /**
     * Returns Unit, so nothing comes back to the caller through this call.
     */
    suspend fun getArticleDetail(orgId: Long, articleId: Long, locale: String)
    suspend fun moveArticleToFolder(orgId: Long, articleId: Long, locale: String, commentId: Long): List<ArticleCommentAttachment>
    /**
     * A batch of RootCategoryDepartmentMapping rows with no separate org id.
     */
    suspend fun deleteArticles(list: List<RootCategoryDepartmentMapping>)
    suspend fun getArticleVersionCount(orgId: Long, articleId: Long, locale: String)
    /**
     * Type, action and source are all required here. recordArticleView takes the same set with a
     * nullable source and returns ArticleInsights or null.
     */
    suspend fun recordArticleAction(orgId: Long, articleId: Long, locale: String, type: UserType, action: ArticleAction, source: ArticleActionSource)
    suspend fun getArticleTags(orgId: Long, articleId: Long): List<Long>
    /**
     * Takes one String name and returns ArticleInsights rows.
     */
    suspend fun renameArticleAttachment(orgId: Long, articleId: Long, locale: String, name: String): List<ArticleInsights>
    /**
     * An org id plus a list of Long values; returns a Boolean.
     */
    suspend fun deleteArticleComments(orgId: Long, list: List<Long>): Boolean
    suspend fun getArticleVersion(orgId: Long, articleId: Long, locale: String, version: ArticleVersion)
    suspend fun getArticlesByCategory(orgId: Long, categoryId: Long): List<ArticleTranslationState>
    /**
     * KBPreference rows for one org; deleteKbPreferences takes the same org id.
     */
    suspend fun getKbPreferences(orgId: Long): List<KBPreference>
    suspend fun insertPresenceStatuses(list: List<ArticlePresenceStatus>)
    /**
     * fields maps String keys to TranslationState values; returns a Boolean.
     */
    suspend fun updateArticleFields(orgId: Long, articleId: Long, fields: Map<String, TranslationState>): Boolean
    /**
     * Returns a list of HelpCenter for the org.
     */
    suspend fun getArticleCount(orgId: Long): List<HelpCenter>
    suspend fun restoreArticles(list: List<ArticleAttachment>)
    suspend fun getArticleAuthor(orgId: Long, articleId: Long, locale: String): List<ArticlePresenceStatus>
    /**
     * tags is a list of ArticleAction values, not Strings.
     */
    suspend fun addArticleTags(orgId: Long, articleId: Long, locale: String, tags: List<ArticleAction>): Boolean
    suspend fun hideArticles(list: List<InteractedUser>)
    suspend fun insertArticleRecords(list: List<ArticleFeedback>)
    suspend fun deleteKbPreferences(orgId: Long)
    suspend fun assignArticleOwners(orgId: Long, list: List<Long>): Boolean
    suspend fun getArticleRating(orgId: Long, articleId: Long, locale: String)
    suspend fun getArticleSummary(orgId: Long, articleId: Long, locale: String)
    /**
     * Takes a single ArticleVersionContentMapping rather than a list.
     */
    suspend fun submitArticleRequest(mapping: ArticleVersionContentMapping)
    suspend fun copyArticles(list: List<HelpCenterMapping>)
    suspend fun getArticleHistory(orgId: Long, articleId: Long)
    suspend fun setArticleStatus(orgId: Long, articleId: Long, locale: String, status: ArticleStatus): Boolean
    suspend fun getArticleDrafts(orgId: Long)
    /**
     * ticketId may be null.
     */
    suspend fun getArticleLink(orgId: Long, ticketId: Long?)
    suspend fun searchArticles(orgId: Long, articleId: Long, locale: String, offset: Int, limit: Int): List<ArticleFeedback>
    suspend fun getArticleViews(orgId: Long, articleId: Long, locale: String)
    suspend fun getArticleFeedback(orgId: Long, articleId: Long, locale: String): List<Category>
    suspend fun deleteSuggestedArticles(orgId: Long, list: List<Long>)
    /**
     * Carries seven Int counts for one article and locale, and returns Unit.
     */
    suspend fun filterArticles(orgId: Long, articleId: Long, locale: String, feedbackCount: Int, viewCount: Int, likeCount: Int, dislikeCount: Int, attachmentCount: Int, usageCount: Int, commentCount: Int)
    suspend fun syncArticles(comment: ArticleComment)
    suspend fun attachArticleFiles(orgId: Long, list: List<Long>): Boolean
    suspend fun getArticleReviewers(orgId: Long, ticketId: Long?)
    suspend fun linkArticleToTopic(orgId: Long, articleId: Long, locale: String, topicId: Long)
    suspend fun exportArticles(list: List<ArticleTranslationState>)
    suspend fun getArticleContributors(orgId: Long, articleId: Long, locale: String)
    /**
     * Takes ArticleInsights rows, the type renameArticleAttachment returns.
     */
    suspend fun importArticles(list: List<ArticleInsights>)
    /**
     * ticketId may be null, and the result is a HelpCenter or null.
     */
    suspend fun getArticleLocale(orgId: Long, ticketId: Long?): HelpCenter?
    suspend fun approveArticles(list: List<ArticleComment>)
    suspend fun deleteArticleDrafts(list: List<HelpCenter>)
    suspend fun getArticleSchedule(orgId: Long, articleId: Long, locale: String)
    /**
     * Keyed by category rather than article; returns a RootCategory or null.
     */
    suspend fun getArticleParent(orgId: Long, categoryId: Long): RootCategory?
    suspend fun removeArticleAttachments(orgId: Long, articleId: Long, locale: String, list: List<String>): Boolean
    /**
     * Takes only an org id.
     */
    suspend fun clearAll(orgId: Long)
    suspend fun insertTicketUsages(list: List<ArticleTicketUsage>)
    /**
     * An org id plus Long values, returning a Boolean, as do deleteArticleComments,
     * assignArticleOwners, attachArticleFiles and shareArticles. deleteSuggestedArticles takes the
     * same pair and returns Unit.
     */
    suspend fun deleteArticlesByIds(orgId: Long, list: List<Long>): Boolean
    /**
     * Category rows together with an org id.
     */
    suspend fun insertSuggestedArticles(orgId: Long, list: List<Category>)
    /**
     * Combines a String list with offset and limit paging; yields ArticleHistory rows.
     */
    suspend fun listArticleVersions(orgId: Long, articleId: Long, locale: String, list: List<String>, offset: Int, limit: Int): List<ArticleHistory>
    suspend fun getArticleRelated(orgId: Long)
    /**
     * The one action call with a nullable source; returns ArticleInsights or null.
     */
    suspend fun recordArticleView(orgId: Long, articleId: Long, locale: String, type: UserType, action: ArticleAction, source: ArticleActionSource?): ArticleInsights?
    suspend fun updateArticle(orgId: Long, articleId: Long, locale: String)
    /**
     * Takes Long values without an org id and returns Article rows.
     */
    suspend fun flagArticles(list: List<Long>): List<Article>
    suspend fun watchArticles(list: List<ArticleHistory>)
    suspend fun getArticleMetadata(orgId: Long, articleId: Long, locale: String): List<ArticleAttachment>
    /**
     * folderId may be null.
     */
    suspend fun getArticleFolder(orgId: Long, articleId: Long, folderId: Long?)
    suspend fun getArticlePreview(orgId: Long, articleId: Long, locale: String): Boolean
    suspend fun getArticleLikes(orgId: Long, articleId: Long): Boolean
    suspend fun getArticleBody(orgId: Long, articleId: Long, locale: String)
    suspend fun createArticle(record: ArticleFeedback)
    suspend fun createArticleFolder(article: Article)
    suspend fun getArticleLanguage(orgId: Long, articleId: Long, locale: String)
    suspend fun setArticleContentType(orgId: Long, articleId: Long, locale: String, type: ContentType): Boolean
    /**
     * The widest query. It takes an id list, a locale and a second locale, and a nullable ticket,
     * status, permission, translation state and String pair. It is paged and returns Article rows.
     * searchArticlesAdvanced takes the same first nine parameters, without locale2 or paging, and
     * returns Unit.
     */
    suspend fun searchArticleTranslations(orgId: Long, articleId: Long, list: List<Long>, locale: String, ticketId: Long?, status: ArticleStatus?, permission: Permission?, state: TranslationState?, pair: Pair<String, String>?, locale2: String, offset: Int, limit: Int): List<Article>
    suspend fun trashArticles(list: List<Article>)
    suspend fun createArticleRequest(insights: ArticleInsights)
    /**
     * The same type, action and source as recordArticleAction, plus paging; returns InteractedUser
     * rows.
     */
    suspend fun listArticleActions(orgId: Long, articleId: Long, locale: String, type: UserType, action: ArticleAction, source: ArticleActionSource, offset: Int, limit: Int): List<InteractedUser>
    suspend fun pinArticles(list: List<ArticleCommentAttachment>)
    suspend fun unpinArticles(list: List<KBPreference>)
    suspend fun reviewArticles(list: List<RootCategory>)
    suspend fun getArticleStatistics(orgId: Long, articleId: Long, locale: String)
    /**
     * order is a SortOrder; paged by offset and limit; yields ArticleComment rows.
     */
    suspend fun sortArticles(orgId: Long, articleId: Long, locale: String, order: SortOrder, offset: Int, limit: Int): List<ArticleComment>
    suspend fun getArticleCategory(orgId: Long): List<String>
    suspend fun getArticleDiff(orgId: Long, articleId: Long, locale: String)
    suspend fun getArticleTitle(orgId: Long, articleId: Long, locale: String)
    /**
     * version is an ArticleVersion, as in getArticleVersion; returns GetAnArticle or null.
     */
    suspend fun revertArticleVersion(orgId: Long, articleId: Long, locale: String, version: ArticleVersion): GetAnArticle?
    suspend fun shareArticles(orgId: Long, list: List<Long>): Boolean
    suspend fun getArticleAudience(orgId: Long, articleId: Long, locale: String)
    suspend fun searchArticlesAdvanced(orgId: Long, articleId: Long, list: List<Long>, locale: String, ticketId: Long?, status: ArticleStatus?, permission: Permission?, state: TranslationState?, pair: Pair<String, String>?)
    suspend fun bookmarkArticles(list: List<SuggestedArticleTicketMapping>)
    /**
     * Paged with a nullable ticketId; returns SuggestedArticleTicketMapping rows, the type
     * bookmarkArticles takes.
     */
    suspend fun getArticlesByAuthor(orgId: Long, articleId: Long, ticketId: Long?, offset: Int, limit: Int): List<SuggestedArticleTicketMapping>
    suspend fun updateArticleTitle(orgId: Long, articleId: Long, locale: String, title: String)
    suspend fun getArticleContent(orgId: Long, articleId: Long, locale: String)
    suspend fun getArticleExpiry(orgId: Long, articleId: Long, locale: String)
    /**
     * vote may be null; returns a Boolean.
     */
    suspend fun voteArticle(orgId: Long, articleId: Long, locale: String, vote: ArticleVote?): Boolean
    /**
     * Paged and keyed by a nullable ticketId and a locale instead of an article id; returns
     * RootCategory rows.
     */
    suspend fun listArticleComments(orgId: Long, ticketId: Long?, locale: String, offset: Int, limit: Int): List<RootCategory>
    /**
     * Returns a Category or null.
     */
    suspend fun getArticleAnalytics(orgId: Long, articleId: Long): Category?
    suspend fun getArticleSource(orgId: Long, articleId: Long, locale: String)
    /**
     * Takes the same ticket id and number as updateArticleSection, but is keyed by article and
     * locale instead of feedback, with no URL or deleted flag.
     */
    suspend fun updateArticleMetadata(orgId: Long, articleId: Long, locale: String, ticketId: Long, ticketNumber: String): Boolean
    suspend fun getArticleOwner(orgId: Long, articleId: Long)
    /**
     * The only member that is not suspend, so it can be called outside a coroutine.
     */
    fun close()
}
