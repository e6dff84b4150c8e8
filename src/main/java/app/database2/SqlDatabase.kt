/*
 * Keeps a local SQL cache of knowledge-base data for KbCacheRepository, with every row keyed by
 * orgId: articles, translation states, comments and their attachments, feedback, ticket usages,
 * insights, interacted users, help centers, categories and preferences. One SqlDriver from
 * EncryptedDatabaseProvider backs a generated ArticleDatabase, and the class exposes each of its
 * query groups as a lazy property. Each override forwards to one generated query, turning enums
 * into strings with getApiValue, getDbValue or name and paging Ints into Longs. List writes run
 * inside a transaction, so a batch is written whole or not at all. Many single writes catch
 * exceptions and either return a Boolean or drop the failure. One method runs raw recursive SQL on
 * the driver and reads ids back through the private mapCursor helper.
 */
package app.database2

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.article.Article
import app.article.ArticleAttachment
import app.article.ArticleAttachmentQueries
import app.article.ArticleComment
import app.article.ArticleCommentAttachment
import app.article.ArticleCommentAttachmentQueries
import app.article.ArticleCommentQueries
import app.article.ArticleDatabase
import app.article.ArticleFeedback
import app.article.ArticleFeedbackQueries
import app.article.ArticleHistory
import app.article.ArticleHistoryQueries
import app.article.ArticleInsights
import app.article.ArticleInsightsQueries
import app.article.ArticlePresenceQueries
import app.article.ArticlePresenceStatus
import app.article.ArticleQueries
import app.article.ArticleTicketUsage
import app.article.ArticleTicketUsageQueries
import app.article.ArticleTranslationState
import app.article.ArticleTranslationStateQueries
import app.article.ArticleVersionContentMapping
import app.article.ArticleVersionContentQueries
import app.article.GetAnArticle
import app.article.Category
import app.article.CategoryQueries
import app.article.HelpCenter
import app.article.HelpCenterMapping
import app.article.HelpCenterMappingQueries
import app.article.HelpCenterQueries
import app.article.InteractedUser
import app.article.InteractedUserQueries
import app.article.KBPreference
import app.article.KBPreferenceQueries
import app.article.RootCategory
import app.article.RootCategoryDepartmentMapping
import app.article.RootCategoryDepartmentMappingQueries
import app.article.RootCategoryQueries
import app.article.SuggestedArticleTicketMapping
import app.article.SuggestedTicketMappingQueries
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
 * Creating an instance opens the database at once, because driver and database are built eagerly
 * in the constructor. Only the query-group properties below wait until first use.
 */
class SqlDatabase(databaseDriverFactory: EncryptedDatabaseProvider) : KbCacheRepository {

    /**
     * This is the one driver behind every query group, the raw recursive query and close, so all
     * transactions in this class run on it.
     */
    private val driver: SqlDriver = databaseDriverFactory.createDatabase()

    private val database: ArticleDatabase = ArticleDatabase(driver)
    /**
     * Each lazy property hands out one generated query group from database on first use. The
     * property names do not follow the group types: folderQueries holds ArticleFeedbackQueries and
     * tagQueries holds ArticleTranslationStateQueries, for example. Check the declared type before
     * adding a call.
     */
    val deskQueries: ArticleQueries by lazy { database.articleQueries }

    val searchQueries: KBPreferenceQueries by lazy { database.kbPreferenceQueries }
    val draftQueries: HelpCenterQueries by lazy { database.helpCenterQueries }
    val relatedQueries: HelpCenterMappingQueries by lazy { database.helpCenterMappingQueries }
    val translationQueries: RootCategoryQueries by lazy { database.rootCategoryQueries }
    val subscriptionQueries: RootCategoryDepartmentMappingQueries by lazy { database.rootCategoryDepartmentMappingQueries }
    val replyQueries: CategoryQueries by lazy { database.categoryQueries }
    val topicQueries: ArticlePresenceQueries by lazy { database.articlePresenceQueries }
    val fileQueries: ArticleVersionContentQueries by lazy { database.articleVersionContentQueries }
    val folderQueries: ArticleFeedbackQueries by lazy { database.articleFeedbackQueries }
    val userQueries: ArticleTicketUsageQueries by lazy { database.articleTicketUsageQueries }
    val categoryQueries: ArticleInsightsQueries by lazy { database.articleInsightsQueries }
    val sectionQueries: InteractedUserQueries by lazy { database.interactedUserQueries }
    val attachmentQueries: ArticleHistoryQueries by lazy { database.articleHistoryQueries }
    val articleQueries: ArticleAttachmentQueries by lazy { database.articleAttachmentQueries }
    val commentQueries: ArticleCommentQueries by lazy { database.articleCommentQueries }
    val articleTagQueries: ArticleCommentAttachmentQueries by lazy { database.articleCommentAttachmentQueries }
    val tagQueries: ArticleTranslationStateQueries by lazy { database.articleTranslationStateQueries }
    val localeQueries: SuggestedTicketMappingQueries by lazy { database.suggestedTicketMappingQueries }

    override suspend fun updateArticleSection(
        orgId: Long,
        feedbackId: Long,
        ticketId: Long,
        ticketNumber: String,
        ticketWebUrl: String,
        isTicketDeleted: Boolean
    ): Boolean {
        // Sets the ticket fields of the feedback row found by orgId and feedbackId; the generated
        // update takes the new values first and the keys last. Any exception becomes false. An
        // update that matches no row still returns true.
        return try {
            folderQueries.updateTicket(ticketId, ticketNumber, ticketWebUrl, isTicketDeleted, orgId, feedbackId)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleComments(
        orgId: Long,
        articleId: Long,
        locale: String,
        offset: Int,
        limit: Int
    ): List<ArticleTicketUsage> {
        // Reads one page of ticket-usage rows. The generated query takes limit before offset, so
        // offset 20 with limit 10 is sent as (10, 20).
        return userQueries.getArticleTicketUsages(orgId, articleId, locale, limit.toLong(), offset.toLong()).executeAsList()
    }

    override suspend fun getArticleDetail(orgId: Long, articleId: Long, locale: String) {
        // Removes the ticket-usage rows for this article and locale; nothing is read or returned.
        userQueries.deleteByArticleAndLocale(orgId, articleId, locale)
    }

    override suspend fun moveArticleToFolder(orgId: Long, articleId: Long, locale: String, commentId: Long): List<ArticleCommentAttachment> {
        // Reads the attachment rows stored for one comment, matched by org, article, locale and
        // commentId.
        return articleTagQueries.selectByComment(orgId, articleId, locale, commentId).executeAsList()
    }

    override suspend fun deleteArticles(list: List<RootCategoryDepartmentMapping>) {
        // Inserts every department mapping inside one transaction. If a row fails, the rows before
        // it are rolled back and the exception reaches the caller, since nothing here catches it.
        // An empty list writes nothing.
        subscriptionQueries.transaction {
            list.forEach { departmentMapping : RootCategoryDepartmentMapping ->
                subscriptionQueries.insertMapping(
                    departmentMapping.orgId,
                    departmentMapping.rootCategoryId,
                    departmentMapping.departmentId,
                )
            }
        }
    }

    override suspend fun getArticleVersionCount(orgId: Long, articleId: Long, locale: String) {
        try {
            // Runs the like-count decrement for this article and locale. Any exception is
            // swallowed, so the caller cannot tell whether the count changed.
            deskQueries.decrementLikeCount(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun recordArticleAction(
        orgId: Long,
        articleId: Long,
        locale: String,
        type: UserType,
        action: ArticleAction,
        source: ArticleActionSource
    ) {
        // Deletes interacted-user rows for the article and locale, matched on the names of action,
        // source and type in that order. Enums go in by name, so ArticleAction.LIKE matches the
        // text LIKE.
        sectionQueries.deleteUser(
            orgId,
            articleId,
            locale,
            action.name,
            source.name,
            type.name
        )
    }

    // Ids of the category and of every category below it.
    override suspend fun getArticleTags(orgId: Long, articleId: Long): List<Long> {
        // Runs raw SQL on the driver. The leading 1 is the identifier the driver may use to cache
        // the prepared statement, and the trailing 1 is the parameter count. Rows go through
        // mapCursor, which keeps only the id column. Example: a category 5 with children 7 and 8,
        // where 7 has child 9, yields 5, 7, 8 and 9.
        val query = driver.executeQuery(1, """   WITH RECURSIVE descendants(id, parentId, name) AS (
  -- 1. Anchor Member (Base Case): Select the starting node itself
  SELECT
    T1.categoryId,
    T1.parentId,
    T1.name
  FROM Category AS T1 -- Using T1 alias
  WHERE T1.categoryId = :categoryId

  UNION ALL

  -- 2. Recursive Member (Step): Join the Hierarchy table with the
  --    current 'descendants' set to find the immediate children of the
  --    nodes found in the previous step.
  SELECT
    h.categoryId,
    h.parentId,
    h.name
  FROM Category AS h
  INNER JOIN descendants AS d
    ON h.parentId = d.id
)
-- Final selection: Retrieve the descendants, excluding the initial starting ID itself.
SELECT id, parentId, name
FROM descendants;""", { it.mapCursor() }, 1) {
            // The one placeholder :categoryId receives articleId, which becomes the starting
            // category of the recursion.
            bindLong(0, articleId)
        }
        // Unwraps the list built by mapCursor. The list is empty only when no Category row has the
        // starting id, because the anchor SELECT returns that row whenever it exists.
        return query.value
    }

    override suspend fun renameArticleAttachment(
        orgId: Long,
        articleId: Long,
        locale: String,
        name: String
    ): List<ArticleInsights> {
        // Reads the insight rows for the article and locale, with name as the fourth filter value.
        return categoryQueries.getArticleInsights(orgId, articleId, locale, name).executeAsList()
    }

    override suspend fun deleteArticleComments(orgId: Long, list: List<Long>): Boolean {
        return try {
            // Either every id is marked published, or on any exception none are and false is
            // returned. An empty list returns true.
            commentQueries.transaction {
                list.forEach { it : Long ->
                    commentQueries.publishComment(orgId, it)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleVersion(orgId: Long, articleId: Long, locale: String, version: ArticleVersion)  {
        // Deletes the version-content row whose version equals version.getApiValue() for this
        // article and locale.
        fileQueries.deleteByArticleVersion(orgId, articleId, locale, version.getApiValue())
    }

    override suspend fun getArticlesByCategory(orgId: Long, categoryId: Long): List<ArticleTranslationState> {
        // Lists translation-state rows for orgId and the given categoryId through queryStates.
        return tagQueries.queryStates(orgId, categoryId).executeAsList()
    }

    override suspend fun getKbPreferences(orgId: Long): List<KBPreference> {
        // Lists the stored preference rows for orgId.
        return searchQueries.getKBPreferences(orgId).executeAsList()
    }

    override suspend fun insertPresenceStatuses(list: List<ArticlePresenceStatus>) {
        // Writes every presence status inside one transaction; a failing row undoes the batch and
        // the exception propagates. Each row's categoryId fills the second argument.
        topicQueries.transaction {
            list.forEach { it : ArticlePresenceStatus ->
                topicQueries.insertOrReplacePresenceStatus(
                    it.orgId,
                    it.categoryId,
                    it.locale,
                    it.viewName,
                    it.isArticlePresent,
                    it.isPresent,
                )
            }
        }
    }

    override suspend fun updateArticleFields(
        orgId: Long,
        articleId: Long,
        fields: Map<String, TranslationState>
    ): Boolean {
        return try {
            // Applies each locale-to-state entry in one transaction, sending the state's API
            // value. For example, {"en": s1, "fr": s2} runs two updates; if the second throws, the
            // first is rolled back and false is returned. An empty map returns true without
            // touching the table.
            tagQueries.transaction {
                fields.forEach { (locale, state) ->
                    tagQueries.updateStatus(state.getApiValue(), orgId, articleId, locale)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Reads the help-center rows of orgId.
     */
    override suspend fun getArticleCount(orgId: Long): List<HelpCenter> {
        return draftQueries.getHelpCenters(orgId).executeAsList()
    }

    override suspend fun restoreArticles(list: List<ArticleAttachment>) {
        // Inserts the attachments in one transaction. A failing row rolls back the whole batch,
        // and the exception reaches the caller because this method has no catch.
        articleQueries.transaction {
            list.forEach { it : ArticleAttachment ->
                articleQueries.insertAttachment(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.resourceId,
                    it.name,
                    it.extension,
                    it.viewUrl,
                    it.downloadUrl,
                    it.size,
                    it.createdTime,
                )
            }
        }
    }

    override suspend fun getArticleAuthor(orgId: Long, articleId: Long, locale: String): List<ArticlePresenceStatus> {
        // Reads presence-status rows matched by orgId, articleId and locale.
        return topicQueries.getArticlePresenceStatus(orgId, articleId, locale).executeAsList()
    }

    override suspend fun addArticleTags(
        orgId: Long,
        articleId: Long,
        locale: String,
        tags: List<ArticleAction>
    ): Boolean {
        return try {
            // Each listed action selects one reset query inside a shared transaction, so listing
            // LIKE twice just resets the like count twice. Any failure rolls back every reset and
            // returns false; an empty list returns true.
            deskQueries.transaction {
                tags.forEach { action ->
                    when (action) {
                        ArticleAction.LIKE -> deskQueries.resetLikeCount(orgId, articleId, locale)
                        ArticleAction.DISLIKE -> deskQueries.resetDislikeCount(orgId, articleId, locale)
                        ArticleAction.VIEW -> deskQueries.resetViewCount(orgId, articleId, locale)
                    }
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun hideArticles(list: List<InteractedUser>) {
        // Inserts every interacted user in one transaction, so a failure rolls back the batch and
        // propagates.
        sectionQueries.transaction {
            list.forEach { it : InteractedUser ->
                sectionQueries.insertUser(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.action,
                    it.actionSource,
                    it.userType,
                    it.userId,
                    it.firstName,
                    it.lastName,
                    it.photoURL,
                    it.email,
                    it.type,
                    it.webUrl,
                )
            }
        }
    }

    override suspend fun insertArticleRecords(list: List<ArticleFeedback>) {
        // Stores each feedback row with replaceArticleFeedback in one transaction; createArticle
        // uses the same query for a single record.
        folderQueries.transaction {
            list.forEach { it : ArticleFeedback ->
                folderQueries.replaceArticleFeedback(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.feedbackId,
                    it.content,
                    it.status,
                    it.createdTime,
                    it.ticketId,
                    it.ticketNumber,
                    it.ticketWebUrl,
                    it.isTicketDeleted,
                    it.resolution,
                    it.contactId,
                    it.contactName,
                    it.contactType,
                    it.contactPhotoUrl,
                    it.contactWebUrl,
                )
            }
        }
    }

    override suspend fun deleteKbPreferences(orgId: Long) {
        // Deletes every preference row for orgId.
        searchQueries.deleteByOrgId(orgId)
    }

    override suspend fun assignArticleOwners(orgId: Long, list: List<Long>): Boolean {
        // Deletes, in a single statement, the article rows whose translation ids appear in list;
        // the list is bound as a collection parameter. Any exception gives false.
        return try {
            deskQueries.deleteByTranslationIds(orgId, list)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleRating(orgId: Long, articleId: Long, locale: String) {
        try {
            // Runs the feedback-count increment and drops any exception.
            deskQueries.incrementFeedbackCount(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun getArticleSummary(orgId: Long, articleId: Long, locale: String) {
        // Deletes presence-status rows keyed by orgId, articleId and locale.
        topicQueries.deleteByCategoryLocale(orgId, articleId, locale)
    }

    override suspend fun submitArticleRequest(mapping: ArticleVersionContentMapping) {
        // Stores one version-content mapping. The version field goes in as it sits on the mapping,
        // with no getApiValue conversion, unlike the delete in getArticleVersion.
        fileQueries.insertOrReplace(
            mapping.orgId,
            mapping.articleId,
            mapping.locale,
            mapping.version,
            mapping.content
        )
    }

    override suspend fun copyArticles(list: List<HelpCenterMapping>) {
        // Inserts the help-center mappings in one transaction; a failure rolls back and
        // propagates.
        relatedQueries.transaction {
            list.forEach { it : HelpCenterMapping ->
                relatedQueries.insertMapping(
                    it.orgId,
                    it.helpCenterId,
                    it.departmentId,
                    it.locale,
                )
            }
        }
    }

    override suspend fun getArticleHistory(orgId: Long, articleId: Long) {
        // Deletes translation-state rows keyed only by org and article id; no locale is given.
        tagQueries.deleteByOrgAndArticleId(orgId, articleId)
    }

    override suspend fun setArticleStatus(
        orgId: Long,
        articleId: Long,
        locale: String,
        status: ArticleStatus
    ): Boolean {
        return try {
            // Stores the status's API value for this article and locale; the update takes the new
            // value first, then the keys. Failure yields false.
            deskQueries.updateStatus(status.getApiValue(), orgId, articleId, locale)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleDrafts(orgId: Long) {
        // Deletes all help-center rows for orgId.
        draftQueries.deleteByOrgId(orgId)
    }

    override suspend fun getArticleLink(orgId: Long, ticketId: Long?) {
        // Deletes root-category rows for orgId and the given id, which may be null; clearAll calls
        // the same query with null.
        translationQueries.deleteByOrgAndDepartment(orgId, ticketId)
    }

    override suspend fun searchArticles(
        orgId: Long,
        articleId: Long,
        locale: String,
        offset: Int,
        limit: Int
    ): List<ArticleFeedback> {
        // Pages feedback rows with limit before offset, so offset 0 with limit 25 is sent as (25,
        // 0).
        return folderQueries.getArticleFeedbacks(orgId, articleId, locale, limit.toLong(), offset.toLong()).executeAsList()
    }

    override suspend fun getArticleViews(orgId: Long, articleId: Long, locale: String)  {
        try {
            // Runs the like-count increment; exceptions are dropped.
            deskQueries.incrementLikeCount(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun getArticleFeedback(orgId: Long, articleId: Long, locale: String): List<Category> {
        // Reads categories through getCategoryTree, using orgId, articleId and locale.
        return replyQueries.getCategoryTree(orgId, articleId, locale).executeAsList()
    }

    override suspend fun deleteSuggestedArticles(orgId: Long, list: List<Long>) {
        // Runs deleteByRoot once per id in one transaction, so one failure undoes them all and
        // propagates. getArticleOwner runs the same delete for a single id without a transaction.
        replyQueries.transaction {
            list.forEach { it : Long ->
                replyQueries.deleteByRoot(orgId, it)
            }
        }
    }

    override suspend fun filterArticles(
        orgId: Long,
        articleId: Long,
        locale: String,
        feedbackCount: Int,
        viewCount: Int,
        likeCount: Int,
        dislikeCount: Int,
        attachmentCount: Int,
        usageCount: Int,
        commentCount: Int
    ) {
        try {
            // Overwrites all seven counters in one update, widening each Int to Long. The counts
            // come before the keys in this order: feedback, view, like, dislike, attachment,
            // usage, comment. Keep that order in step with updateCounts. Errors are swallowed.
            deskQueries.updateCounts(feedbackCount.toLong(), viewCount.toLong(), likeCount.toLong(), dislikeCount.toLong(), attachmentCount.toLong(), usageCount.toLong(), commentCount.toLong(), orgId, articleId, locale)
        } catch (ex: Exception) {
        }
    }

    override suspend fun syncArticles(comment: ArticleComment) {
        // Inserts a single comment outside any transaction; approveArticles runs the same insert
        // for a list.
        commentQueries.insertComment(
            comment.orgId,
            comment.articleId,
            comment.locale,
            comment.commentId,
            comment.content,
            comment.contentType,
            comment.encodedContent,
            comment.status,
            comment.commentedTime,
            comment.modifiedTime,
            comment.isPublic,
            comment.commenterId,
            comment.commenterName,
            comment.commenter,
            comment.mentions,
            comment.hashtags,
            comment.ticket,
        )
    }

    override suspend fun attachArticleFiles(orgId: Long, list: List<Long>): Boolean {
        return try {
            // Deletes, in one statement, the comment rows whose ids are in list; errors give
            // false.
            commentQueries.deleteByIds(orgId, list)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleReviewers(orgId: Long, ticketId: Long?) {
        // Deletes root-category-department mappings for orgId and the nullable id; clearAll passes
        // null.
        subscriptionQueries.deleteByOrgAndDepartment(orgId, ticketId)
    }

    override suspend fun linkArticleToTopic(orgId: Long, articleId: Long, locale: String, topicId: Long)  {
        // Deletes the comment-attachment rows for the article and locale, with topicId as the
        // comment id.
        articleTagQueries.deleteByComment(orgId, articleId, locale, topicId)
    }

    override suspend fun exportArticles(list: List<ArticleTranslationState>) {
        // Inserts the translation states in one transaction; a failed row rolls back the batch and
        // the exception propagates.
        tagQueries.transaction {
            list.forEach { it : ArticleTranslationState ->
                tagQueries.insertState(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.translationId,
                    it.authorId,
                    it.status,
                    it.latestVersionStatus,
                    it.latestVersion,
                    it.latestPublishedVersion,
                    it.translationState,
                    it.isTrashed,
                    it.isLocked,
                    it.href,
                )
            }
        }
    }

    override suspend fun getArticleContributors(orgId: Long, articleId: Long, locale: String) {
        try {
            // Runs the comment-count increment; exceptions are dropped.
            deskQueries.incrementCommentCount(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun importArticles(list: List<ArticleInsights>) {
        // Inserts insight rows in one transaction; createArticleRequest inserts a single one with
        // the same query.
        categoryQueries.transaction {
            list.forEach { it : ArticleInsights ->
                categoryQueries.createArticleInsight(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.action,
                    it.actionSource,
                    it.userType,
                    it.actionCount,
                    it.interactedUsersCount,
                )
            }
        }
    }

    override suspend fun getArticleLocale(orgId: Long, ticketId: Long?): HelpCenter? {
        // Returns the one matching help center, or null when none matches. executeAsOneOrNull
        // throws if the query yields more than one row.
        return draftQueries.getAssociatedHelpCenter(orgId, ticketId).executeAsOneOrNull()
    }

    override suspend fun approveArticles(list: List<ArticleComment>) {
        // Inserts the comments in one transaction with the same insert that syncArticles uses for
        // one comment.
        commentQueries.transaction {
            list.forEach { it : ArticleComment ->
                commentQueries.insertComment(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.commentId,
                    it.content,
                    it.contentType,
                    it.encodedContent,
                    it.status,
                    it.commentedTime,
                    it.modifiedTime,
                    it.isPublic,
                    it.commenterId,
                    it.commenterName,
                    it.commenter,
                    it.mentions,
                    it.hashtags,
                    it.ticket,
                )
            }
        }
    }

    override suspend fun deleteArticleDrafts(list: List<HelpCenter>) {
        // Inserts the help centers in one transaction; getArticleDrafts removes them again by
        // orgId.
        draftQueries.transaction {
            list.forEach { it : HelpCenter ->
                draftQueries.insertHelpCenter(
                    it.orgId,
                    it.helpCenterId,
                    it.name,
                    it.logoUrl,
                    it.primaryLocale,
                    it.status,
                    it.isDefault,
                    it.isMultilingualEnabled,
                    it.url,
                )
            }
        }
    }

    override suspend fun getArticleSchedule(
        orgId: Long,
        articleId: Long,
        locale: String
    ) {
        // Deletes the history rows for the article and locale.
        attachmentQueries.deleteByArticleLocale(orgId, articleId, locale)
    }

    override suspend fun getArticleParent(orgId: Long, categoryId: Long): RootCategory? {
        // Returns the root category for orgId and categoryId, or null; more than one row makes
        // executeAsOneOrNull throw.
        return translationQueries.getRootCategory(orgId, categoryId).executeAsOneOrNull()
    }

    override suspend fun removeArticleAttachments(orgId: Long, articleId: Long, locale: String, list: List<String>): Boolean {
        return try {
            // Deletes this article and locale's attachment rows whose ids are in the string list,
            // in one statement; errors give false.
            articleQueries.deleteByIds(orgId, articleId, locale, list)
            true
        } catch (e: Exception) {
            false
        }
    }

    // Clears every table for the given id in one transaction.
    override suspend fun clearAll(orgId: Long) {
        // The deletes all run on the shared driver inside this block. A throw at any step rolls
        // back the deletes already done, and the exception goes on to the caller.
        database.transaction {
            articleTagQueries.deleteByOrg(orgId)
            commentQueries.deleteByOrgId(orgId)
            articleQueries.deleteByOrg(orgId)
            folderQueries.deleteByOrgId(orgId)
            userQueries.deleteByOrgId(orgId)
            sectionQueries.deleteByOrg(orgId)
            categoryQueries.deleteByOrgId(orgId)
            attachmentQueries.deleteByOrgId(orgId)
            tagQueries.deleteByOrgId(orgId)
            fileQueries.deleteByOrg(orgId)
            deskQueries.deleteArticlesByOrg(orgId)
            topicQueries.deleteByOrgId(orgId)
            localeQueries.deleteByOrg(orgId)
            // Same delete as getArticleReviewers, here with null as the second id.
            subscriptionQueries.deleteByOrgAndDepartment(orgId, null)
            relatedQueries.deleteByOrg(orgId)
            replyQueries.deleteByOrgId(orgId)
            // Same delete as getArticleLink, here with null as the second id.
            translationQueries.deleteByOrgAndDepartment(orgId, null)
            draftQueries.deleteByOrgId(orgId)
            searchQueries.deleteByOrgId(orgId)
        }
    }

    override suspend fun insertTicketUsages(list: List<ArticleTicketUsage>) {
        // Inserts the ticket usages in one transaction; failures roll back and propagate.
        userQueries.transaction {
            list.forEach { it : ArticleTicketUsage ->
                userQueries.insertTicketUsage(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.ticketId,
                    it.createdTime,
                    it.mappedTime,
                    it.ticketNumber,
                    it.ticketSubject,
                    it.ticketWebUrl,
                    it.isTicketAccessible,
                )
            }
        }
    }

    override suspend fun deleteArticlesByIds(orgId: Long, list: List<Long>): Boolean {
        return try {
            // Runs unpublishArticle per id in one transaction. Any failure rolls back all of them
            // and yields false; an empty list yields true.
            deskQueries.transaction {
                list.forEach { it : Long ->
                    deskQueries.unpublishArticle(orgId, it)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun insertSuggestedArticles(orgId: Long, list: List<Category>) {
        // Inserts the categories in one transaction. The orgId argument is used in place of each
        // category's own orgId field, so every row is stored under the given org.
        replyQueries.transaction {
            list.forEach { it : Category ->
                replyQueries.insertCategory(
                    orgId,
                    it.rootCategoryId,
                    it.parentId,
                    it.categoryId,
                    it.name,
                    it.description,
                    it.level,
                    it.categoryOrder,
                    it.allArticlesCount,
                    it.publicArticlesCount,
                    it.locale,
                    it.translations,
                )
            }
        }
    }

    override suspend fun listArticleVersions(
        orgId: Long,
        articleId: Long,
        locale: String,
        list: List<String>,
        offset: Int,
        limit: Int
    ): List<ArticleHistory> {
        // Sends 0 for an empty list and 1 otherwise, ahead of the list itself, then limit and
        // offset. For example, list [] with offset 0 and limit 20 is sent as (0, [], 20, 0).
        return attachmentQueries.queryHistory(orgId, articleId, locale, if (list.isEmpty()) 0L else 1L, list, limit.toLong(), offset.toLong()).executeAsList()
    }

    override suspend fun getArticleRelated(orgId: Long)  {
        // Deletes the help-center mappings for orgId.
        relatedQueries.deleteByOrg(orgId)
    }

    override suspend fun recordArticleView(
        orgId: Long,
        articleId: Long,
        locale: String,
        type: UserType,
        action: ArticleAction,
        source: ArticleActionSource?
    ): ArticleInsights? {
        // Looks up one insight row with arguments in the order action, type, source. A null source
        // is sent as the string ALL; a set source is sent as its enum name.
        return categoryQueries.getArticleInsightsUsingUserType(
            orgId,
            articleId,
            locale,
            action.name,
            type.name,
            source?.name ?: "ALL"
        ).executeAsOneOrNull()
    }

    override suspend fun updateArticle(orgId: Long, articleId: Long, locale: String) {
        // Deletes the article row for this article and locale.
        deskQueries.deleteArticle(orgId, articleId, locale)
    }

    override suspend fun flagArticles(list: List<Long>): List<Article> {
        // Reads article rows for the id list through getSuggestedArticles; orgId is not passed to
        // this query.
        return deskQueries.getSuggestedArticles(list).executeAsList()
    }

    override suspend fun watchArticles(list: List<ArticleHistory>) {
        // Inserts the history rows in one transaction; failures roll back and propagate.
        attachmentQueries.transaction {
            list.forEach { it : ArticleHistory ->
                attachmentQueries.insertHistory(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.event,
                    it.eventTime,
                    it.oldValue,
                    it.newValue,
                    it.userId,
                    it.userName,
                    it.userPhotoUrl,
                )
            }
        }
    }

    override suspend fun getArticleMetadata(orgId: Long, articleId: Long, locale: String): List<ArticleAttachment> {
        // Reads the attachment rows for the article and locale.
        return articleQueries.selectByArticleLocale(orgId, articleId, locale).executeAsList()
    }

    override suspend fun getArticleFolder(orgId: Long, articleId: Long, folderId: Long?) {
        // Deletes suggested-ticket mappings for orgId, articleId and the nullable folderId.
        localeQueries.deleteByTicketDepartment(orgId, articleId, folderId)
    }

    override suspend fun getArticlePreview(orgId: Long, articleId: Long, locale: String): Boolean {
        return try {
            // Runs updateStatus on feedback rows with locale as the first argument, then orgId and
            // articleId; errors give false.
            folderQueries.updateStatus(locale, orgId, articleId)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleLikes(orgId: Long, articleId: Long): Boolean {
        return try {
            // Deletes feedback for orgId and articleId; errors give false.
            folderQueries.deleteFeedback(orgId, articleId)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleBody(orgId: Long, articleId: Long, locale: String) {
        try {
            // Runs the attachment-count decrement; exceptions are dropped.
            deskQueries.decrementAttachmentCount(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun createArticle(record: ArticleFeedback)  {
        // Writes one feedback row with the same replace query that insertArticleRecords uses per
        // item, outside any transaction.
        folderQueries.replaceArticleFeedback(
            record.orgId,
            record.articleId,
            record.locale,
            record.feedbackId,
            record.content,
            record.status,
            record.createdTime,
            record.ticketId,
            record.ticketNumber,
            record.ticketWebUrl,
            record.isTicketDeleted,
            record.resolution,
            record.contactId,
            record.contactName,
            record.contactType,
            record.contactPhotoUrl,
            record.contactWebUrl,
        )
    }

    override suspend fun createArticleFolder(article: Article)  {
        // Writes every article column for one row. The argument list must stay in step with the
        // generated insertOrReplaceArticle, and trashArticles repeats the same list for batches.
        deskQueries.insertOrReplaceArticle(
            article.orgId,
            article.departmentId,
            article.rootCategoryId,
            article.categoryId,
            article.articleId,
            article.locale,
            article.sourceLocale,
            article.title,
            article.summary,
            article.status,
            article.latestVersionStatus,
            article.permission,
            article.latestVersion,
            article.latestPublishedVersion,
            article.expiryDate,
            article.position,
            article.permalink,
            article.portalUrl,
            article.tags,
            article.myVote,
            article.viewCount,
            article.attachmentCount,
            article.likeCount,
            article.dislikeCount,
            article.commentCount,
            article.feedbackCount,
            article.usageCount,
            article.createdTime,
            article.creatorId,
            article.creatorName,
            article.authorId,
            article.translationId,
            article.translationState,
            article.creatorPhotoUrl,
            article.modifiedTime,
            article.modifierId,
            article.modifierName,
            article.modifierPhotoUrl,
            article.latestVersionModifierId,
            article.latestVersionModifierName,
            article.latestVersionModifierPhotoUrl,
            article.reviewedTime,
            article.reviewerId,
            article.reviewerName,
            article.reviewerPhotoUrl,
            article.seo,
            article.isTrashed,
            article.categoryName,
            article.isTemplate,
            article.isLocked,
            article.webUrl,
        )
    }

    override suspend fun getArticleLanguage(orgId: Long, articleId: Long, locale: String) {
        try {
            // Runs the comment-count decrement; exceptions are dropped.
            deskQueries.decrementCommentCount(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun setArticleContentType(
        orgId: Long,
        articleId: Long,
        locale: String,
        type: ContentType
    ): Boolean {
        return try {
            // Runs updateResolution with locale first, then orgId and articleId; errors give
            // false.
            folderQueries.updateResolution(locale, orgId, articleId)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun searchArticleTranslations(
        orgId: Long,
        articleId: Long,
        list: List<Long>,
        locale: String,
        ticketId: Long?,
        status: ArticleStatus?,
        permission: Permission?,
        state: TranslationState?,
        pair: Pair<String, String>?,
        locale2: String,
        offset: Int,
        limit: Int,
    ): List<Article> {
        // Example: with status set, permission null and pair ("a", "b"), statusValue is
        // status.getApiValue(), permissionValue is null, expiryFrom is "a" and expiryTo is "b".
        val statusValue = status?.getApiValue()
        val permissionValue = permission?.getApiValue()
        val translationState = state?.getApiValue()
        val expiryFrom = pair?.first
        val expiryTo = pair?.second
        // The pair parts expiryFrom and expiryTo go before translationState, and offset goes before
        // limit. Each absent filter is passed as null.
        return deskQueries.getArticles(orgId, list, locale, ticketId, statusValue, permissionValue, expiryFrom, expiryTo, translationState, locale2, limit.toLong(), offset.toLong()).executeAsList()
    }

    override suspend fun trashArticles(list: List<Article>) {
        // Writes the articles in one transaction with the same full column list as
        // createArticleFolder; a failure rolls back and propagates.
        deskQueries.transaction {
            list.forEach { it : Article ->
                deskQueries.insertOrReplaceArticle(
                    it.orgId,
                    it.departmentId,
                    it.rootCategoryId,
                    it.categoryId,
                    it.articleId,
                    it.locale,
                    it.sourceLocale,
                    it.title,
                    it.summary,
                    it.status,
                    it.latestVersionStatus,
                    it.permission,
                    it.latestVersion,
                    it.latestPublishedVersion,
                    it.expiryDate,
                    it.position,
                    it.permalink,
                    it.portalUrl,
                    it.tags,
                    it.myVote,
                    it.viewCount,
                    it.attachmentCount,
                    it.likeCount,
                    it.dislikeCount,
                    it.commentCount,
                    it.feedbackCount,
                    it.usageCount,
                    it.createdTime,
                    it.creatorId,
                    it.creatorName,
                    it.authorId,
                    it.translationId,
                    it.translationState,
                    it.creatorPhotoUrl,
                    it.modifiedTime,
                    it.modifierId,
                    it.modifierName,
                    it.modifierPhotoUrl,
                    it.latestVersionModifierId,
                    it.latestVersionModifierName,
                    it.latestVersionModifierPhotoUrl,
                    it.reviewedTime,
                    it.reviewerId,
                    it.reviewerName,
                    it.reviewerPhotoUrl,
                    it.seo,
                    it.isTrashed,
                    it.categoryName,
                    it.isTemplate,
                    it.isLocked,
                    it.webUrl,
                )
            }
        }
    }

    override suspend fun createArticleRequest(insights: ArticleInsights)  {
        // Inserts one insight row outside any transaction.
        categoryQueries.createArticleInsight(
            insights.orgId,
            insights.articleId,
            insights.locale,
            insights.action,
            insights.actionSource,
            insights.userType,
            insights.actionCount,
            insights.interactedUsersCount,
        )
    }

    override suspend fun listArticleActions(
        orgId: Long,
        articleId: Long,
        locale: String,
        type: UserType,
        action: ArticleAction,
        source: ArticleActionSource,
        offset: Int,
        limit: Int
    ): List<InteractedUser> {
        // Pages interacted users, passing the names of action, source and type in that order, then
        // limit and offset. Offset 10 with limit 5 is sent as (5, 10).
        return sectionQueries.getInteractedUsers(orgId, articleId, locale, action.name, source.name, type.name, limit.toLong(), offset.toLong()).executeAsList()
    }

    override suspend fun pinArticles(list: List<ArticleCommentAttachment>) {
        // Stores the comment attachments in one transaction; a failure rolls back and propagates.
        articleTagQueries.transaction {
            list.forEach { it : ArticleCommentAttachment ->
                articleTagQueries.insertOrReplace(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.commentId,
                    it.attachmentId,
                    it.name,
                    it.size,
                    it.previewurl,
                    it.href,
                )
            }
        }
    }

    override suspend fun unpinArticles(list: List<KBPreference>) {
        // Stores the preference key-value rows in one transaction.
        searchQueries.transaction {
            list.forEach { it : KBPreference ->
                searchQueries.insertOrReplaceKBPreference(
                    it.orgId,
                    it.preferenceKey,
                    it.preferenceValue,
                )
            }
        }
    }

    override suspend fun reviewArticles(list: List<RootCategory>) {
        // Stores the root categories in one transaction; a failure rolls back and propagates.
        translationQueries.transaction {
            list.forEach { it : RootCategory ->
                translationQueries.insertOrReplaceRootCategory(
                    it.orgId,
                    it.primaryDepartmentId,
                    it.categoryid,
                    it.name,
                    it.description,
                    it.categoryOrder,
                    it.associatedDepartmentIds,
                    it.sectionCount,
                    it.allArticlesCount,
                    it.publicArticlesCount,
                    it.canCurrentUserReview,
                    it.canCurrentUserModerate,
                    it.isReviewEnabled,
                    it.isTrashed,
                    it.translations,
                    it.feedbackTicketConversionPreference,
                )
            }
        }
    }

    override suspend fun getArticleStatistics(orgId: Long, articleId: Long, locale: String) {
        try {
            // Runs the feedback-count decrement; exceptions are dropped.
            deskQueries.decrementFeedbackCount(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun sortArticles(
        orgId: Long,
        articleId: Long,
        locale: String,
        order: SortOrder,
        offset: Int,
        limit: Int
    ): List<ArticleComment> {
        // DESCENDING maps to "-commentedTime" and any other order to "commentedTime". The string
        // goes to the query as a bound value for it to interpret.
        val sortBy = if (order == SortOrder.DESCENDING) "-commentedTime" else "commentedTime"
        return commentQueries.getArticleComments(orgId, articleId, locale, sortBy, limit.toLong(), offset.toLong()).executeAsList()
    }

    override suspend fun getArticleCategory(orgId: Long): List<String> {
        // Returns the locale strings from getSupportedLocales for orgId.
        return relatedQueries.getSupportedLocales(orgId).executeAsList()
    }

    override suspend fun getArticleDiff(orgId: Long, articleId: Long, locale: String)  {
        // Deletes the comment rows for the article and locale.
        commentQueries.deleteByArticleLocale(orgId, articleId, locale)
    }

    override suspend fun getArticleTitle(orgId: Long, articleId: Long, locale: String)  {
        // Deletes the attachment rows for the article and locale.
        articleQueries.deleteByArticleLocale(orgId, articleId, locale)
    }

    override suspend fun revertArticleVersion(orgId: Long, articleId: Long, locale: String, version: ArticleVersion): GetAnArticle? {
        // Fetches one article projection with the version's API value as the first argument; the
        // result is null when no row matches.
        return deskQueries.getAnArticle(version.getApiValue(), orgId, articleId, locale).executeAsOneOrNull()
    }

    override suspend fun shareArticles(orgId: Long, list: List<Long>): Boolean {
        return try {
            // Deletes article rows by id list in one statement; errors give false.
            deskQueries.deleteByArticleIds(orgId, list)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleAudience(orgId: Long, articleId: Long, locale: String) {
        try {
            // Runs the dislike-count decrement; exceptions are dropped.
            deskQueries.decrementDislikeCount(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun searchArticlesAdvanced(
        orgId: Long,
        articleId: Long,
        list: List<Long>,
        locale: String,
        ticketId: Long?,
        status: ArticleStatus?,
        permission: Permission?,
        state: TranslationState?,
        pair: Pair<String, String>?
    )  {
        // Builds the filter values the same way as searchArticleTranslations but hands them to
        // deleteByCategoryIds, which takes no locale2, offset or limit.
        val statusValue = status?.getApiValue()
        val permissionValue = permission?.getApiValue()
        val translationState = state?.getApiValue()
        val expiryFrom = pair?.first
        val expiryTo = pair?.second
        // The argument order matches getArticles: the pair parts expiryFrom and expiryTo go before
        // translationState.
        deskQueries.deleteByCategoryIds(orgId, list, locale, ticketId, statusValue, permissionValue, expiryFrom, expiryTo, translationState)
    }

    override suspend fun bookmarkArticles(list: List<SuggestedArticleTicketMapping>) {
        // Stores the suggested-article mappings in one transaction.
        localeQueries.transaction {
            list.forEach { it : SuggestedArticleTicketMapping ->
                localeQueries.insertOrReplace(
                    it.orgId,
                    it.ticketId,
                    it.departmentId,
                    it.articleId,
                )
            }
        }
    }

    override suspend fun getArticlesByAuthor(
        orgId: Long,
        articleId: Long,
        ticketId: Long?,
        offset: Int,
        limit: Int
    ): List<SuggestedArticleTicketMapping> {
        // Pages suggested mappings for orgId, articleId and the nullable ticketId, with limit
        // before offset.
        return localeQueries.selectByTicket(orgId, articleId, ticketId, limit.toLong(), offset.toLong()).executeAsList()
    }

    override suspend fun updateArticleTitle(orgId: Long, articleId: Long, locale: String, title: String)  {
        // Runs bindArticleAction with title as the fourth argument; nothing is returned.
        categoryQueries.bindArticleAction(orgId, articleId, locale, title)

    }

    override suspend fun getArticleContent(orgId: Long, articleId: Long, locale: String) {
        try {
            // Runs the dislike-count increment; exceptions are dropped.
            deskQueries.incrementDislikeCount(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun getArticleExpiry(orgId: Long, articleId: Long, locale: String) {
        // Deletes the feedback rows for the article and locale.
        folderQueries.deleteByLocale(orgId, articleId, locale)
    }

    override suspend fun voteArticle(
        orgId: Long,
        articleId: Long,
        locale: String,
        vote: ArticleVote?
    ): Boolean {
        return try {
            // A null vote is sent as null through the safe call; a set vote is stored by
            // getDbValue rather than getApiValue. Errors give false.
            deskQueries.updateMyVote(vote?.getDbValue(), orgId, articleId, locale)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun listArticleComments(orgId: Long, ticketId: Long?, locale: String, offset: Int, limit: Int): List<RootCategory> {
        // Offset is passed before limit here, the reverse of the other paged reads in this class,
        // so offset 0 with limit 50 is sent as (0, 50).
        return translationQueries.getRootCategories(orgId, ticketId, locale, offset.toLong(), limit.toLong()).executeAsList()
    }

    override suspend fun getArticleAnalytics(orgId: Long, articleId: Long): Category? {
        // Returns a single category by orgId and articleId, or null; more than one row throws.
        return replyQueries.getCategory(orgId, articleId).executeAsOneOrNull()
    }

    override suspend fun getArticleSource(orgId: Long, articleId: Long, locale: String)  {
        // Deletes the comment-attachment rows for the article and locale.
        articleTagQueries.deleteByArticleLocale(orgId, articleId, locale)
    }

    override suspend fun updateArticleMetadata(
        orgId: Long,
        articleId: Long,
        locale: String,
        ticketId: Long,
        ticketNumber: String
    ): Boolean {
        return try {
            // Sets ticketNumber on the comment rows matched by org, article, locale and ticketId;
            // errors give false.
            commentQueries.updateTicket(ticketNumber, orgId, articleId, locale, ticketId)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleOwner(orgId: Long, articleId: Long)  {
        // Same deleteByRoot as deleteSuggestedArticles, for one id and without a transaction.
        replyQueries.deleteByRoot(orgId, articleId)
    }

    override fun close() {
        // Releases the driver that every method in this class runs on.
        driver.close()
    }

    // Collects column 0 of every row; a null id is an error.
    private fun SqlCursor.mapCursor(): QueryResult<List<Long>> {
        val list = mutableListOf<Long>()
        // hasRow starts true so the loop asks the cursor for a first row; after that it records
        // whether the last next() found one.
        var hasRow = true
        while (true) {
            val hasNext = hasRow
            if (!hasNext) break
            // next() advances the cursor and reports in its value whether a row is there. With no
            // rows at all, the loop stops at once and an empty list is returned.
            val nextResult = next()
            hasRow = nextResult.value
            if (!hasRow) break
            // Index 0 is the id column of the final SELECT id, parentId, name; parentId and name
            // are never read.
            val id = getLong(0) ?: throw IllegalStateException("ID column (index 0) cannot be null")
            list.add(id)
        }
        // Wraps the list as an immediate QueryResult.Value, the type executeQuery's mapper must
        // return.
        return QueryResult.Value(list)
    }

}
