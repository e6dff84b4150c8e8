package app.database2

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.article.Article
import app.article.ArticleAttachment
import app.article.ArticleComment2
import app.article.ArticleCommentAttachment
import app.article.ArticleDatabase
import app.article.ArticleHistory
import app.article.ArticleInsights
import app.article.ArticlePresenceStatus
import app.article.ArticleQueries
import app.article.ArticleCommentQueries
import app.article.ArticleAttachmentQueries
import article.ArticleFolderQueries
import article.ArticleRecord
import article.ArticleTagQueries
import app.article.ArticleTicketUsage
import app.article.ArticleTranslationState
import app.article.ArticleVersionContentMapping
import app.article.Category
import app.article.CategoryQueries
import article.DepartmentMapping
import article.DeskQueries
import article.DraftQueries
import article.FileQueries
import app.article.HelpCenter
import app.article.HelpCenterMapping
import app.article.InteractedUser
import app.article.KBPreference
import article.LocaleQueries
import article.RelatedQueries
import article.ReplyQueries
import app.article.RootCategory
import article.SearchQueries
import article.SectionQueries
import article.SubscriptionQueries
import app.article.SuggestedArticleTicketMapping
import article.TagQueries
import article.TopicQueries
import article.TranslationQueries
import article.UserQueries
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

class SqlDatabase(databaseDriverFactory: EncryptedDatabaseProvider) : KbCacheRepository {

    /**
     * The driver is opened once per instance in the constructor and released only by close().
     */
    private val driver: SqlDriver = databaseDriverFactory.createDatabase()

    /**
     * The generated database and every queries property run on this one driver.
     */
    private val database: ArticleDatabase = ArticleDatabase(driver)
    /**
     * Each queries object is fetched from database on first use and reused after that. All of them
     * share one driver.
     */
    val deskQueries: DeskQueries by lazy { database.deskQueries }

    val searchQueries: SearchQueries by lazy { database.searchQueries }
    val draftQueries: DraftQueries by lazy { database.draftQueries }
    val relatedQueries: RelatedQueries by lazy { database.relatedQueries }
    val translationQueries: TranslationQueries by lazy { database.translationQueries }
    val subscriptionQueries: SubscriptionQueries by lazy { database.subscriptionQueries }
    val replyQueries: ReplyQueries by lazy { database.replyQueries }
    val topicQueries: TopicQueries by lazy { database.topicQueries }
    val fileQueries: FileQueries by lazy { database.fileQueries }
    val folderQueries: ArticleFolderQueries by lazy { database.folderQueries }
    val userQueries: UserQueries by lazy { database.userQueries }
    val categoryQueries: CategoryQueries by lazy { database.categoryQueries }
    val sectionQueries: SectionQueries by lazy { database.sectionQueries }
    val attachmentQueries: ArticleAttachmentQueries by lazy { database.attachmentQueries }
    val articleQueries: ArticleQueries by lazy { database.articleQueries }
    val commentQueries: ArticleCommentQueries by lazy { database.commentQueries }
    val articleTagQueries: ArticleTagQueries by lazy { database.articleTagQueries }
    val tagQueries: TagQueries by lazy { database.tagQueries }
    val localeQueries: LocaleQueries by lazy { database.localeQueries }

    override suspend fun updateArticleSection(
        orgId: Long,
        feedbackId: Long,
        ticketId: Long,
        ticketNumber: String,
        ticketWebUrl: String,
        isTicketDeleted: Boolean
    ): Boolean {
        // Returns true only if the update ran without throwing. Any Exception gives false and is
        // not rethrown.
        return try {
            // The new ticket values come first and the keys orgId and feedbackId come last,
            // matching the order the statement takes its parameters.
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
    ): Any? {
        // The Ints are widened to Long for the SQL parameters, and limit goes before offset.
        return userQueries.getArticleTicketUsages(orgId, articleId, locale, limit.toLong(), offset.toLong()).d()
    }

    override suspend fun getArticleDetail(orgId: Long, articleId: Long, locale: String) {
        userQueries.deleteByArticleAndLocale(orgId, articleId, locale)
    }

    override suspend fun moveArticleToFolder(orgId: Long, articleId: Long, locale: String, commentId: Long): Any? {
        return articleTagQueries.selectByComment(orgId, articleId, locale, commentId).d()
    }

    override suspend fun deleteArticles(list: List<DepartmentMapping>) {
        // The inserts run in one transaction. A failing row rolls back the whole batch and the
        // exception propagates. An empty list commits nothing.
        subscriptionQueries.transaction {
            list.forEach { departmentMapping : DepartmentMapping ->
                subscriptionQueries.insertMapping(departmentMapping.orgId, departmentMapping.rootCategoryId, departmentMapping.departmentId)
            }
        }
    }

    override suspend fun getArticleVersionCount(orgId: Long, articleId: Long, locale: String) {
        // Any exception is dropped, so the caller cannot tell whether the update happened.
        try {
            deskQueries.updateVersionCount(orgId, articleId, locale)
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
        // The enums are stored by name. Renaming a constant changes the stored text, and the new
        // text stops matching rows written earlier. The arguments here run action, source, type.
        sectionQueries.recordAction(
            orgId,
            articleId,
            locale,
            action.name,
            source.name,
            type.name
        )
    }

    // Ids of the category and of every category below it.
    override suspend fun getArticleTags(orgId: Long, articleId: Long): Any? {
        // The walk keeps adding rows whose parentId matches an id it has already found. UNION ALL
        // keeps duplicates and nothing checks for cycles, so parentId links must form a tree. A
        // start id with no Category row yields an empty list. For example, a start id 5 with
        // children 7 and 9 and a grandchild 12 under 7 yields 5, 7, 9 and 12, and no ORDER BY
        // fixes their order. The driver may cache this statement under identifier 1, so that
        // identifier should stay unique to this SQL text.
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
            // Index 0 binds the statement's only parameter, :categoryId, and it receives
            // articleId.
            bindLong(0, articleId)
        }
        return query.value
    }

    override suspend fun renameArticleAttachment(
        orgId: Long,
        articleId: Long,
        locale: String,
        name: String
    ): Any? {
        return categoryQueries.selectByTitle(orgId, articleId, locale, name).d()
    }

    override suspend fun deleteArticleComments(orgId: Long, list: List<Long>): Boolean {
        return try {
            // Either every id is deleted, or on any exception none are and false is returned. An
            // empty list returns true.
            commentQueries.transaction {
                list.forEach { it : Long ->
                    commentQueries.deleteById(orgId, it)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleVersion(orgId: Long, articleId: Long, locale: String, version: ArticleVersion)  {
        // The version is stored through its apiValue.
        fileQueries.updateVersion(orgId, articleId, locale, version.apiValue)
    }

    override suspend fun getArticlesByCategory(orgId: Long, categoryId: Long): Any? {
        return tagQueries.selectByCategory(orgId, categoryId).d()
    }

    override suspend fun getKbPreferences(orgId: Long): Any? {
        return searchQueries.selectAll(orgId).d()
    }

    override suspend fun insertPresenceStatuses(list: List<ArticlePresenceStatus>) {
        topicQueries.transaction {
            list.forEach { it : ArticlePresenceStatus ->
                topicQueries.insertStatus(it.orgId, it.articleId, it.locale, it.userId, it.status, it.updatedTime)
            }
        }
    }

    override suspend fun updateArticleFields(
        orgId: Long,
        articleId: Long,
        fields: Map<String, TranslationState>
    ): Boolean {
        return try {
            // Each map key is a locale, and each entry updates that locale's state. The map is
            // applied all or nothing.
            tagQueries.transaction {
                fields.forEach { (locale, state) ->
                    tagQueries.updateStatus(state.apiValue, orgId, articleId, locale)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleCount(orgId: Long): Any? {
        return draftQueries.selectCount(orgId).d()
    }

    override suspend fun restoreArticles(list: List<ArticleAttachment>) {
        articleQueries.transaction {
            list.forEach { it : ArticleAttachment ->
                articleQueries.insertAttachment(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.attachmentId,
                    it.name,
                    it.size,
                    it.viewUrl,
                    it.downloadUrl,
                    it.extension,
                    it.createdTime
                )
            }
        }
    }

    override suspend fun getArticleAuthor(orgId: Long, articleId: Long, locale: String): Any? {
        return topicQueries.selectAuthor(orgId, articleId, locale).d()
    }

    override suspend fun addArticleTags(
        orgId: Long,
        articleId: Long,
        locale: String,
        tags: List<ArticleAction>
    ): Boolean {
        return try {
            // Any exception rolls back every mark already made in the loop, and false is returned.
            deskQueries.transaction {
                tags.forEach { action ->
                    when (action) {
                        ArticleAction.LIKE -> deskQueries.markLiked(orgId, articleId, locale)
                        ArticleAction.DISLIKE -> deskQueries.markDisliked(orgId, articleId, locale)
                        ArticleAction.VIEW -> deskQueries.markViewed(orgId, articleId, locale)
                    }
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun hideArticles(list: List<InteractedUser>) {
        sectionQueries.transaction {
            list.forEach { it : InteractedUser ->
                sectionQueries.insertUser(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.action,
                    it.source,
                    it.userType,
                    it.userId,
                    it.firstName,
                    it.lastName,
                    it.photoUrl,
                    it.email,
                    it.webUrl,
                    it.actionTime
                )
            }
        }
    }

    override suspend fun insertArticleRecords(list: List<ArticleRecord>) {
        folderQueries.transaction {
            list.forEach { it : ArticleRecord ->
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
                    it.contactWebUrl
                )
            }
        }
    }

    override suspend fun deleteKbPreferences(orgId: Long) {
        searchQueries.deleteAll(orgId)
    }

    override suspend fun assignArticleOwners(orgId: Long, list: List<Long>): Boolean {
        return try {
            // The whole list goes to one statement rather than one statement per id.
            deskQueries.assignOwners(orgId, list)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleRating(orgId: Long, articleId: Long, locale: String) {
        try {
            deskQueries.updateRating(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun getArticleSummary(orgId: Long, articleId: Long, locale: String) {
        topicQueries.deleteByArticle(orgId, articleId, locale)
    }

    override suspend fun submitArticleRequest(mapping: ArticleVersionContentMapping) {
        fileQueries.insertOrReplace(
            mapping.orgId,
            mapping.articleId,
            mapping.locale,
            mapping.version,
            mapping.content
        )
    }

    override suspend fun copyArticles(list: List<HelpCenter>) {
        relatedQueries.transaction {
            list.forEach { it : HelpCenter ->
                relatedQueries.insertHelpCenter(it.orgId, it.helpCenterId, it.name, it.portalUrl)
            }
        }
    }

    override suspend fun getArticleHistory(orgId: Long, articleId: Long) {
        tagQueries.deleteByArticle(orgId, articleId)
    }

    override suspend fun setArticleStatus(
        orgId: Long,
        articleId: Long,
        locale: String,
        status: ArticleStatus
    ): Boolean {
        return try {
            // The status value comes first and the keys come after it, in the statement's
            // parameter order.
            deskQueries.updateStatus(status.apiValue, orgId, articleId, locale)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleDrafts(orgId: Long) {
        draftQueries.deleteAll(orgId)
    }

    override suspend fun getArticleLink(orgId: Long, ticketId: Long?) {
        translationQueries.deleteByParent(orgId, ticketId)
    }

    override suspend fun searchArticles(
        orgId: Long,
        articleId: Long,
        locale: String,
        offset: Int,
        limit: Int
    ): Any? {
        // Limit goes before offset, as in getArticleComments.
        return folderQueries.search(orgId, articleId, locale, limit.toLong(), offset.toLong()).d()
    }

    override suspend fun getArticleViews(orgId: Long, articleId: Long, locale: String)  {
        try {
            deskQueries.incrementViews(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun getArticleFeedback(orgId: Long, articleId: Long, locale: String): Any? {
        return replyQueries.selectFeedback(orgId, articleId, locale).d()
    }

    override suspend fun deleteSuggestedArticles(orgId: Long, list: List<Long>) {
        replyQueries.transaction {
            list.forEach { it : Long ->
                replyQueries.deleteById(orgId, it)
            }
        }
    }

    override suspend fun filterArticles(
        orgId: Long,
        articleId: Long,
        locale: String,
        likeCount: Int,
        dislikeCount: Int,
        viewCount: Int,
        feedbackCount: Int,
        commentCount: Int,
        ticketCount: Int,
        usageCount: Int
    ) {
        try {
            deskQueries.filter(likeCount, dislikeCount, viewCount, feedbackCount, commentCount, ticketCount, usageCount, orgId, articleId, locale)
        } catch (ex: Exception) {
        }
    }

    /**
     * This is a single insert outside a transaction. approveArticles performs the same insert for
     * a batch.
     */
    override suspend fun syncArticles(comment: ArticleComment2) {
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
            comment.ticket
        )
    }

    override suspend fun attachArticleFiles(orgId: Long, list: List<Long>): Boolean {
        return try {
            // The list is deleted by a single statement, without an explicit transaction.
            commentQueries.deleteByIds(orgId, list)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleReviewers(orgId: Long, ticketId: Long?) {
        subscriptionQueries.deleteMappings(orgId, ticketId)
    }

    override suspend fun linkArticleToTopic(orgId: Long, articleId: Long, locale: String, topicId: Long)  {
        articleTagQueries.linkTopic(orgId, articleId, locale, topicId)
    }

    override suspend fun exportArticles(list: List<ArticleTranslationState>) {
        tagQueries.transaction {
            list.forEach { it : ArticleTranslationState ->
                tagQueries.insertState(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.translationState,
                    it.authorId,
                    it.status,
                    it.modifiedTime,
                    it.createdTime,
                    it.latestVersion,
                    it.translatorId,
                    it.webUrl,
                    it.title,
                    it.isOutdated
                )
            }
        }
    }

    override suspend fun getArticleContributors(orgId: Long, articleId: Long, locale: String) {
        try {
            deskQueries.updateContributors(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun importArticles(list: List<ArticleInsights>) {
        categoryQueries.transaction {
            list.forEach { it : ArticleInsights ->
                categoryQueries.insertInsight(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.action,
                    it.userType,
                    it.source,
                    it.count,
                    it.dateRange
                )
            }
        }
    }

    override suspend fun getArticleLocale(orgId: Long, ticketId: Long?): Any? {
        return draftQueries.selectLocale(orgId, ticketId).f()
    }

    override suspend fun approveArticles(list: List<ArticleComment2>) {
        commentQueries.transaction {
            list.forEach { it : ArticleComment2 ->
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
                    it.ticket
                )
            }
        }
    }

    override suspend fun deleteArticleDrafts(list: List<RootCategory>) {
        draftQueries.transaction {
            list.forEach { it : RootCategory ->
                draftQueries.insertRootCategory(
                    it.orgId,
                    it.rootCategoryId,
                    it.departmentId,
                    it.name,
                    it.locale,
                    it.permalink,
                    it.webUrl,
                    it.portalUrl,
                    it.createdTime
                )
            }
        }
    }

    override suspend fun getArticleSchedule(
        orgId: Long,
        articleId: Long,
        locale: String
    ) {
        attachmentQueries.deleteByArticle(orgId, articleId, locale)
    }

    override suspend fun getArticleParent(orgId: Long, categoryId: Long): Any? {
        return translationQueries.selectParent(orgId, categoryId).f()
    }

    override suspend fun removeArticleAttachments(orgId: Long, articleId: Long, locale: String, list: List<Long>): Boolean {
        return try {
            // The ids are removed by one statement that is limited to this article and locale.
            articleQueries.removeAttachments(orgId, articleId, locale, list)
            true
        } catch (e: Exception) {
            false
        }
    }

    // Clears every table for the given id in one transaction.
    override suspend fun clearAll(orgId: Long) {
        // Every delete runs in the same transaction. If one fails, the deletes before it roll back
        // and the exception reaches the caller.
        database.transaction {
            articleTagQueries.deleteAll(orgId)
            commentQueries.deleteAll(orgId)
            articleQueries.deleteAll(orgId)
            folderQueries.deleteAll(orgId)
            userQueries.deleteAll(orgId)
            sectionQueries.deleteAll(orgId)
            categoryQueries.deleteAll(orgId)
            attachmentQueries.deleteAll(orgId)
            tagQueries.deleteAll(orgId)
            fileQueries.deleteAll(orgId)
            deskQueries.deleteAll(orgId)
            topicQueries.deleteAll(orgId)
            localeQueries.deleteAll(orgId)
            // Null is passed as the second id to this statement and to
            // translationQueries.deleteByParent. getArticleReviewers and getArticleLink can pass
            // null the same way.
            subscriptionQueries.deleteMappings(orgId, null)
            relatedQueries.deleteAll(orgId)
            replyQueries.deleteAll(orgId)
            translationQueries.deleteByParent(orgId, null)
            draftQueries.deleteAll(orgId)
            searchQueries.deleteAll(orgId)
        }
    }

    override suspend fun insertTicketUsages(list: List<ArticleTicketUsage>) {
        userQueries.transaction {
            list.forEach { it : ArticleTicketUsage ->
                userQueries.insertUsage(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.ticketId,
                    it.ticketNumber,
                    it.subject,
                    it.status,
                    it.usedTime,
                    it.userId,
                    it.webUrl
                )
            }
        }
    }

    override suspend fun deleteArticlesByIds(orgId: Long, list: List<Long>): Boolean {
        return try {
            deskQueries.transaction {
                list.forEach { it : Long ->
                    deskQueries.deleteArticle(orgId, it)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Every row takes orgId from the parameter, not from the mapping items.
     */
    override suspend fun insertSuggestedArticles(orgId: Long, list: List<SuggestedArticleTicketMapping>) {
        replyQueries.transaction {
            list.forEach { it : SuggestedArticleTicketMapping ->
                replyQueries.insertMapping(
                    orgId,
                    it.ticketId,
                    it.articleId,
                    it.locale,
                    it.title,
                    it.summary,
                    it.webUrl,
                    it.categoryId,
                    it.authorId,
                    it.score,
                    it.status,
                    it.viewCount
                )
            }
        }
    }

    override suspend fun listArticleVersions(
        orgId: Long,
        articleId: Long,
        locale: String,
        list: List<Long>,
        offset: Int,
        limit: Int
    ): Any? {
        // The flag is 0 when the list is empty and 1 otherwise, so the query knows whether the id
        // list holds anything. The list itself is passed in both cases.
        return attachmentQueries.queryHistory(orgId, articleId, locale, if (list.isEmpty()) 0L else 1L, list, limit.toLong(), offset.toLong()).d()
    }

    override suspend fun getArticleRelated(orgId: Long)  {
        relatedQueries.deleteAll(orgId)
    }

    override suspend fun recordArticleView(
        orgId: Long,
        articleId: Long,
        locale: String,
        type: UserType,
        action: ArticleAction,
        source: ArticleActionSource?
    ): Any? {
        // The enum names are matched as they are stored in recordArticleAction. The order here is
        // action, type, source, which differs from recordArticleAction.
        return categoryQueries.countActions(
            orgId,
            articleId,
            locale,
            action.name,
            type.name,
            source?.name ?: "ALL"
        ).f()
    }

    override suspend fun updateArticle(orgId: Long, articleId: Long, locale: String) {
        deskQueries.updateArticle(orgId, articleId, locale)
    }

    override suspend fun flagArticles(list: List<Long>): Any? {
        return deskQueries.selectByIds(list).d()
    }

    override suspend fun watchArticles(list: List<ArticleHistory>) {
        attachmentQueries.transaction {
            list.forEach { it : ArticleHistory ->
                attachmentQueries.insertHistory(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.version,
                    it.status,
                    it.modifiedTime,
                    it.modifierId,
                    it.modifierName,
                    it.summary,
                    it.webUrl
                )
            }
        }
    }

    override suspend fun getArticleMetadata(orgId: Long, articleId: Long, locale: String): Any? {
        return articleQueries.selectMetadata(orgId, articleId, locale).d()
    }

    override suspend fun getArticleFolder(orgId: Long, articleId: Long, folderId: Long?) {
        localeQueries.deleteMapping(orgId, articleId, folderId)
    }

    override suspend fun getArticlePreview(orgId: Long, articleId: Long, locale: String): Boolean {
        return try {
            // The locale is the value being set, and orgId and articleId select the row.
            folderQueries.updateLocale(locale, orgId, articleId)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleLikes(orgId: Long, articleId: Long): Boolean {
        return try {
            folderQueries.deleteByArticle(orgId, articleId)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleBody(orgId: Long, articleId: Long, locale: String) {
        try {
            deskQueries.updateBody(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun createArticle(record: ArticleRecord)  {
        // This is a single-row write. insertArticleRecords runs the same statement for a list
        // inside one transaction.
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
            record.contactWebUrl
        )
    }

    override suspend fun createArticleFolder(article: Article)  {
        // This is a single-row write. trashArticles runs the same statement for a list inside one
        // transaction.
        deskQueries.insertOrReplaceArticle(
            article.orgId,
            article.articleId,
            article.categoryId,
            article.departmentId,
            article.authorId,
            article.locale,
            article.title,
            article.summary,
            article.status,
            article.permalink,
            article.answer,
            article.permission,
            article.ownerName,
            article.ownerPhotoUrl,
            article.creatorName,
            article.createdTime,
            article.modifierName,
            article.webUrl,
            article.portalUrl,
            article.sourceLocale,
            article.viewCount,
            article.likeCount,
            article.dislikeCount,
            article.commentCount,
            article.feedbackCount,
            article.followersCount,
            article.usageCount,
            article.creatorPhotoUrl,
            article.modifiedTime,
            article.modifierPhotoUrl,
            article.reviewedTime,
            article.translationState,
            article.latestVersion,
            article.currentVersion,
            article.latestVersionStatus,
            article.lastPublishedTime,
            article.tags,
            article.seoTitle,
            article.expiryDate,
            article.seoDescription,
            article.seoKeywords,
            article.categoryName,
            article.rootCategoryId,
            article.rootCategoryName,
            article.translationSource,
            article.attachments,
            article.isTrashed,
            article.authorName,
            article.isLocked,
            article.isFollowing,
            article.isTemplate
        )
    }

    override suspend fun getArticleLanguage(orgId: Long, articleId: Long, locale: String) {
        try {
            deskQueries.updateLanguage(orgId, articleId, locale)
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
            folderQueries.updateContentType(locale, orgId, articleId)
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
    ): Any? {
        val s2 = status?.apiValue
        val s3 = permission?.apiValue
        val s4 = state?.apiValue
        val s5 = pair?.first
        val s6 = pair?.second
        // The pair parts s5 and s6 go before the translation state s4, and offset goes before
        // limit. Each absent filter is passed as null.
        return deskQueries.getArticles(orgId, list, locale, ticketId, s2, s3, s5, s6, s4, locale2, offset.toLong(), limit.toLong()).d()
    }

    override suspend fun trashArticles(list: List<Article>) {
        // Every article is written in one transaction, so a failing row leaves none of the batch
        // stored.
        deskQueries.transaction {
            list.forEach { it : Article ->
                deskQueries.insertOrReplaceArticle(
                    it.orgId,
                    it.articleId,
                    it.categoryId,
                    it.departmentId,
                    it.authorId,
                    it.locale,
                    it.title,
                    it.summary,
                    it.status,
                    it.permalink,
                    it.answer,
                    it.permission,
                    it.ownerName,
                    it.ownerPhotoUrl,
                    it.creatorName,
                    it.createdTime,
                    it.modifierName,
                    it.webUrl,
                    it.portalUrl,
                    it.sourceLocale,
                    it.viewCount,
                    it.likeCount,
                    it.dislikeCount,
                    it.commentCount,
                    it.feedbackCount,
                    it.followersCount,
                    it.usageCount,
                    it.creatorPhotoUrl,
                    it.modifiedTime,
                    it.modifierPhotoUrl,
                    it.reviewedTime,
                    it.translationState,
                    it.latestVersion,
                    it.currentVersion,
                    it.latestVersionStatus,
                    it.lastPublishedTime,
                    it.tags,
                    it.seoTitle,
                    it.expiryDate,
                    it.seoDescription,
                    it.seoKeywords,
                    it.categoryName,
                    it.rootCategoryId,
                    it.rootCategoryName,
                    it.translationSource,
                    it.attachments,
                    it.isTrashed,
                    it.authorName,
                    it.isLocked,
                    it.isFollowing,
                    it.isTemplate
                )
            }
        }
    }

    override suspend fun createArticleRequest(insights: ArticleInsights)  {
        categoryQueries.insertInsight(
            insights.orgId,
            insights.articleId,
            insights.locale,
            insights.action,
            insights.userType,
            insights.source,
            insights.count,
            insights.dateRange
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
    ): Any? {
        // The enum names go in the order action, source, type, as in recordArticleAction. Limit
        // goes before offset.
        return sectionQueries.listActions(orgId, articleId, locale, action.name, source.name, type.name, limit.toLong(), offset.toLong()).d()
    }

    override suspend fun pinArticles(list: List<ArticleCommentAttachment>) {
        articleTagQueries.transaction {
            list.forEach { it : ArticleCommentAttachment ->
                articleTagQueries.insertAttachment(
                    it.orgId,
                    it.articleId,
                    it.locale,
                    it.commentId,
                    it.attachmentId,
                    it.name,
                    it.size,
                    it.viewUrl,
                    it.downloadUrl
                )
            }
        }
    }

    override suspend fun unpinArticles(list: List<KBPreference>) {
        searchQueries.transaction {
            list.forEach { it : KBPreference ->
                searchQueries.insertPreference(it.orgId, it.key, it.value)
            }
        }
    }

    override suspend fun reviewArticles(list: List<Category>) {
        translationQueries.transaction {
            list.forEach { it : Category ->
                translationQueries.insertCategory(
                    it.orgId,
                    it.categoryId,
                    it.departmentId,
                    it.name,
                    it.description,
                    it.articleCount,
                    it.locale,
                    it.sectionCount,
                    it.childCount,
                    it.order,
                    it.isFollowing,
                    it.parentId,
                    it.isTrashed,
                    it.hasArticles,
                    it.webUrl,
                    it.photoUrl
                )
            }
        }
    }

    override suspend fun getArticleStatistics(orgId: Long, articleId: Long, locale: String) {
        try {
            deskQueries.updateStatistics(orgId, articleId, locale)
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
    ): Any? {
        // Only DESCENDING adds the leading minus. Every other SortOrder sorts ascending by
        // commentedTime.
        val s1 = if (order == SortOrder.DESCENDING) "-commentedTime" else "commentedTime"
        return commentQueries.selectSorted(orgId, articleId, locale, s1, limit.toLong(), offset.toLong()).d()
    }

    override suspend fun getArticleCategory(orgId: Long): Any? {
        return relatedQueries.selectAll(orgId).d()
    }

    override suspend fun getArticleDiff(orgId: Long, articleId: Long, locale: String)  {
        commentQueries.deleteByArticle(orgId, articleId, locale)
    }

    override suspend fun getArticleTitle(orgId: Long, articleId: Long, locale: String)  {
        articleQueries.deleteByArticle(orgId, articleId, locale)
    }

    override suspend fun revertArticleVersion(orgId: Long, articleId: Long, locale: String, version: ArticleVersion): Any? {
        // The version is passed through its apiValue, ahead of the keys.
        return deskQueries.revertVersion(version.apiValue, orgId, articleId, locale).f()
    }

    override suspend fun shareArticles(orgId: Long, list: List<Long>): Boolean {
        return try {
            deskQueries.shareArticles(orgId, list)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleAudience(orgId: Long, articleId: Long, locale: String) {
        try {
            deskQueries.updateAudience(orgId, articleId, locale)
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
        val s1 = status?.apiValue
        val s2 = permission?.apiValue
        val s3 = state?.apiValue
        val s4 = pair?.first
        val s5 = pair?.second
        // The argument order matches getArticles: the pair parts s4 and s5 go before the
        // translation state s3.
        deskQueries.searchAdvanced(orgId, list, locale, ticketId, s1, s2, s4, s5, s3)
    }

    override suspend fun bookmarkArticles(list: List<HelpCenterMapping>) {
        localeQueries.transaction {
            list.forEach { it : HelpCenterMapping ->
                localeQueries.insertMapping(it.orgId, it.helpCenterId, it.departmentId, it.isDefault)
            }
        }
    }

    override suspend fun getArticlesByAuthor(
        orgId: Long,
        articleId: Long,
        ticketId: Long?,
        offset: Int,
        limit: Int
    ): Any? {
        // Limit goes before offset.
        return localeQueries.selectByAuthor(orgId, articleId, ticketId, limit.toLong(), offset.toLong()).d()
    }

    override suspend fun updateArticleTitle(orgId: Long, articleId: Long, locale: String, title: String)  {
        categoryQueries.updateTitle(orgId, articleId, locale, title)

    }

    override suspend fun getArticleContent(orgId: Long, articleId: Long, locale: String) {
        try {
            deskQueries.updateContent(orgId, articleId, locale)
        } catch (e: Exception) {
        }
    }

    override suspend fun getArticleExpiry(orgId: Long, articleId: Long, locale: String) {
        folderQueries.deleteByArticleAndLocale(orgId, articleId, locale)
    }

    override suspend fun voteArticle(
        orgId: Long,
        articleId: Long,
        locale: String,
        vote: ArticleVote?
    ): Boolean {
        return try {
            // A null vote is written as a null value.
            deskQueries.updateVote(vote?.dbValue, orgId, articleId, locale)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun listArticleComments(orgId: Long, ticketId: Long?, locale: String, offset: Int, limit: Int): Any? {
        // Offset is passed before limit here, which is the reverse of most paged queries in this
        // class. Swapping the two Int arguments changes which rows come back.
        return translationQueries.selectComments(orgId, ticketId, locale, offset.toLong(), limit.toLong()).d()
    }

    override suspend fun getArticleAnalytics(orgId: Long, articleId: Long): Any? {
        return replyQueries.selectAnalytics(orgId, articleId).f()
    }

    override suspend fun getArticleSource(orgId: Long, articleId: Long, locale: String)  {
        articleTagQueries.deleteByArticle(orgId, articleId, locale)
    }

    override suspend fun updateArticleMetadata(
        orgId: Long,
        articleId: Long,
        locale: String,
        ticketId: Long,
        ticketNumber: String
    ): Boolean {
        return try {
            // The ticket number is the value being set. The four ids after it select the comment.
            commentQueries.updateTicket(ticketNumber, orgId, articleId, locale, ticketId)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getArticleOwner(orgId: Long, articleId: Long)  {
        replyQueries.deleteById(orgId, articleId)
    }

    /**
     * Closes the driver shared by database and every queries property. Nothing in this class opens
     * it again.
     */
    override fun close() {
        driver.close()
    }

    // Collects column 0 of every row; a null id is an error.
    private fun SqlCursor.mapCursor(): QueryResult<List<Long>> {
        val list = mutableListOf<Long>()
        var hasRow = true
        // Rows are read until next() reports false, so an empty result gives an empty list. The
        // mapper returns QueryResult.Value, so the caller can read the list synchronously through
        // value.
        while (true) {
            val hasNext = hasRow
            if (!hasNext) break
            val nextResult = next()
            hasRow = nextResult.value
            if (!hasRow) break
            // A null id throws IllegalStateException. That ends the whole query rather than
            // skipping the row, and no partial list is returned.
            val id = getLong(0) ?: throw IllegalStateException("ID column (index 0) cannot be null")
            list.add(id)
        }
        return QueryResult.Value(list)
    }

}
