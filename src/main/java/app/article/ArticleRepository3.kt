/*
 * Routes each knowledge-base operation of the ArticleRepository4 contract to a delegate
 * repository, so callers depend on one object while the work is done in the delegates. A call goes
 * from the interface method directly into one delegate method. The first call that reaches a
 * delegate constructs it, and later calls reuse that instance. The only state held here is the
 * three constructor values and the delegate instances built from them. clearAll is the one method
 * that acts on this state directly, by closing the cache object that every delegate was given.
 */
package app.article

import app.articles.KbNetworkRepository
import app.database2.KbCacheRepository
import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.constants.ArticleVote
import com.zoho.desk.constants.CategorySortOrder
import com.zoho.desk.constants.ContentType
import com.zoho.desk.constants.Expiry
import com.zoho.desk.constants.Permission
import com.zoho.desk.constants.SortCriteria
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.constants.TranslationState
import com.zoho.desk.constants.UserType
import com.zoho.desk.data.DataSource

/**
 * Implements ArticleRepository4 purely by forwarding. Each method hands its arguments, in the same
 * order, to one of ten delegates and returns that delegate's Result as is; the interface's untyped
 * lists and maps are cast to the element types the delegate takes. Nothing is validated,
 * defaulted, caught or wrapped here. All delegates get the same three constructor values, so they
 * share one apiClient reference, which may be null.
 */
@Suppress("UNCHECKED_CAST")
class ArticleRepository3(
    private val dataPolicyConfig: DataPolicyConfig,
    private val kbNetworkRepository: KbNetworkRepository,
    private val apiClient: KbCacheRepository?
) : ArticleRepository4 {

    // Lazy caches for delegates
    private val settingsService: KbRepository by lazy {
        // by lazy uses Kotlin's default synchronized mode, so each delegate is built at most once
        // even when suspend calls resume on different threads. Construction order does not matter,
        // because every input is fixed when this class is constructed.
        KbRepository(dataPolicyConfig, kbNetworkRepository, apiClient)
    }
    /**
     * Backs three methods: clearCachedArticle, getSortedArticles and getArticleListByCategory.
     */
    private val attachmentService: CategoryRepository by lazy {
        CategoryRepository(dataPolicyConfig, kbNetworkRepository, apiClient)
    }
    /**
     * Backs only getArticleByPermalink, so it is never constructed unless that method is called.
     */
    private val pageService: KbDataSourceRouter by lazy {
        KbDataSourceRouter(dataPolicyConfig, kbNetworkRepository, apiClient)
    }
    /**
     * Backs thirteen of the forwarding methods, more than any other delegate, so the first of
     * those thirteen calls pays for its construction.
     */
    private val snapshotService: ArticleRepository by lazy {
        ArticleRepository(dataPolicyConfig, kbNetworkRepository, apiClient)
    }
    /**
     * Backs getArticleDetail and getArticleCount.
     */
    private val treeService: KbArticleRepository by lazy {
        KbArticleRepository(dataPolicyConfig, kbNetworkRepository, apiClient)
    }
    /**
     * Backs five methods, including removeArticle and translateArticle.
     */
    private val viewService: FeedbackRepository by lazy {
        FeedbackRepository(dataPolicyConfig, kbNetworkRepository, apiClient)
    }
    /**
     * Backs six methods, all with enum, paging or metric arguments passed straight through.
     */
    private val feedbackService: ArticleRepository2 by lazy {
        ArticleRepository2(dataPolicyConfig, kbNetworkRepository, apiClient)
    }
    /**
     * Backs only getDraftArticles.
     */
    private val draftService: KbPageRepository by lazy {
        KbPageRepository(dataPolicyConfig, kbNetworkRepository, apiClient)
    }
    /**
     * Backs only publishArticles.
     */
    private val linkService: ArticleDataRepository by lazy {
        ArticleDataRepository(dataPolicyConfig, kbNetworkRepository, apiClient)
    }
    /**
     * Backs six methods, among them createArticleDraft and searchArticles, each of which casts a
     * list argument.
     */
    private val commentService: CommentRepository by lazy {
        CommentRepository(dataPolicyConfig, kbNetworkRepository, apiClient)
    }

    override suspend fun createArticleDraft(
        dataSource: DataSource,
        portalId: Long,
        id: Long,
        articleTitle: String,
        articleDraft: Boolean,
        articleContent: String,
        contentType: ContentType,
        articleTags: List<*>
    ): Result<Any?> {
        // The cast only checks that articleTags is a List. Element types are erased at runtime, so
        // elements are checked only where the delegate reads one as a Long. Casting does not copy,
        // so the delegate receives the caller's own list object.
        return commentService.addComment(
            dataSource, portalId, id, articleTitle, articleDraft, articleContent, contentType, (articleTags as List<Long>)
        )
    }

    override suspend fun getArticleDetail(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long?
    ): Result<Any?> {
        // articleId may be null and is passed through unchanged, so any handling of null is left
        // to fetchArticle.
        return treeService.fetchArticle(dataSource, portalId, articleId)
    }

    override suspend fun updateArticleTags(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        langCode: String,
        articleTags: List<*>
    ): Result<Any?> {
        // langCode and the tag list keep their interface positions. The tag list gets the same
        // erased List<Long> cast as in createArticleDraft.
        return commentService.trashComments(
            dataSource, portalId, articleId, langCode, (articleTags as List<Long>)
        )
    }

    override suspend fun clearCachedArticle(
        portalId: Long,
        doc_id: Long
    ): Result<Any?> {
        // No DataSource is passed here. Only the two ids reach getCategory, in the same order.
        return attachmentService.getCategory(portalId, doc_id)
    }

    /**
     * The id list is forwarded as given; an empty list stays empty.
     */
    override suspend fun getArticlesByIds(
        dataSource: DataSource,
        portalId: Long,
        id: List<*>
    ): Result<Any?> {
        // The erased cast checks only that id is a List, and the same list object is handed on.
        return snapshotService.loadArticles(dataSource, portalId, (id as List<Long>), )
    }

    override suspend fun getArticlesByStatus(
        dataSource: DataSource,
        portalId: Long,
        articleOrderBy: Long,
        approvalStatus: String,
        expand: ArticleStatus
    ): Result<Any?> {
        // articleOrderBy and approvalStatus keep their third and fourth positions. Swapping
        // arguments here would change what the delegate receives.
        return snapshotService.updateArticleStatus(dataSource, portalId, articleOrderBy, approvalStatus, expand)
    }

    override suspend fun getArticleByPermalink(
        dataSource: DataSource,
        portalId: Long,
        id: Long,
        version: String
    ): Result<Any?> {
        // The version string is forwarded without parsing or checks.
        return pageService.fetch(dataSource, portalId, id, version)
    }

    override suspend fun searchArticles(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        keyword: String,
        searchIn: SortOrder,
        categoryId: List<*>,
        from: Int,
        limit: Int
    ): Result<Any?> {
        // from and limit are forwarded without bounds checks, so zero or negative values reach
        // fetchComments as given. categoryId is cast to List<String>, with elements unchecked
        // because of erasure.
        return commentService.fetchComments(
            dataSource, portalId, articleId, keyword, searchIn, (categoryId as List<String>), from, limit
        )
    }

    /**
     * fetchImage holds the include names sent with the request.
     */
    override suspend fun getArticleVersions(
        dataSource: DataSource,
        portalId: Long,
        id: Long,
        version: String,
        categoryId: ArticleVersion,
        fetchImage: List<*>
    ): Result<Any?> {
        // fetchImage is cast to List<String>, so only its being a List is checked here.
        return snapshotService.loadArticleContent(
            dataSource, portalId, id, version, categoryId, (fetchImage as List<String>)
        )
    }

    override suspend fun getCategoryArticles(
        dataSource: DataSource,
        portalId: Long,
        id: Long,
        parentId: Long,
        articleTitle: String,
        articleContent: Boolean,
        originalArticleId: String,
        contentType: ContentType,
        tagIds: List<*>
    ): Result<Any?> {
        // Two Long and three String arguments sit side by side. The compiler cannot catch a swap
        // among values of the same type, so the order must match updateComment's parameters.
        return commentService.updateComment(
            dataSource, portalId, id, parentId, articleTitle, articleContent, originalArticleId, contentType, (tagIds as List<Long>)
        )
    }

    /**
     * include holds the include names sent with the request.
     */
    override suspend fun getSortedArticles(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        channel: String,
        include: List<*>,
        preferLocale: CategorySortOrder
    ): Result<Any?> {
        // preferLocale stays last, after the include list cast to List<String>.
        return attachmentService.getCategoriesFromSource(
            dataSource, portalId, articleId, channel, (include as List<String>), preferLocale
        )
    }

    override suspend fun getRelatedArticles(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long?,
        nextScheduleOn: Long,
        from: Int,
        limit: Int
    ): Result<Any?> {
        // articleId may be null. Like from and limit, it reaches loadArticlePage unchanged.
        return snapshotService.loadArticlePage(
            dataSource, portalId, articleId, nextScheduleOn, from, limit
        )
    }

    override suspend fun clearArticleCache(id: Long): Result<Any?> {
        // Needs only the id: no DataSource or portal is involved in this call.
        return snapshotService.ensureFresh(id)
    }

    override suspend fun updateArticleFields(
        dataSource: DataSource,
        portalId: Long,
        id: Long,
        params: Map<*, *>
    ): Result<Any?> {
        // Both key and value types are erased, so this cast checks only that params is a Map.
        // Entries are checked only when the delegate reads them.
        return snapshotService.loadArticlesFromSource(dataSource, portalId, id, (params as Map<String, TranslationState>))
    }

    override suspend fun getArticleAttachment(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        attachmentId: String,
        id: Long
    ): Result<Any?> {
        // attachmentId is a String while both surrounding ids are Long, and all three keep their
        // positions.
        return viewService.updateFeedback(
            dataSource, portalId, articleId, attachmentId, id
        )
    }

    /**
     * The action source is optional and is forwarded as null when not chosen.
     */
    override suspend fun getArticleActions(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        asset: String,
        skipId: UserType,
        filteredIds: ArticleAction,
        channel: ArticleActionSource?,
        from: Int,
        limit: Int
    ): Result<Any?> {
        // The three enum arguments pass through unchanged, along with the paging values.
        return feedbackService.getCounts(
            dataSource, portalId, articleId, asset, skipId, filteredIds, channel, from, limit
        )
    }

    override suspend fun voteArticle(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        channel: String,
        orderBy: ArticleVote
    ): Result<Any?> {
        // The ArticleVote value is forwarded as is, without interpretation.
        return snapshotService.loadArticleVote(dataSource, portalId, articleId, channel, orderBy)
    }

    override suspend fun getArticleFeedback(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        languageCodes: String,
        articleTagIds: List<*>,
        from: Int,
        limit: Int
    ): Result<Any?> {
        // articleTagIds is cast to List<String>, not List<Long>. The delegate's parameter type
        // decides this cast.
        return viewService.fetchArticles(
            dataSource, portalId, articleId, languageCodes, (articleTagIds as List<String>), from, limit
        )
    }

    override suspend fun getArticlePage(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        scoringScheme: String,
        from: Int,
        limit: Int
    ): Result<Any?> {
        // scoringScheme, from and limit are forwarded exactly as received.
        return feedbackService.getSummaries(dataSource, portalId, articleId, scoringScheme, from, limit)
    }

    override suspend fun removeArticle(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long
    ): Result<Any?> {
        // Only the two ids and the source reach addTicketFeedback.
        return viewService.addTicketFeedback(dataSource, portalId, articleId)
    }

    /**
     * An empty bulkIds list is forwarded as empty. The outcome is decided by the delegate's Result.
     */
    override suspend fun deleteArticles(
        dataSource: DataSource,
        portalId: Long,
        bulkIds: List<*>
    ): Result<Any?> {
        // The cast to List<Long> checks only that bulkIds is a List.
        return snapshotService.getKnowledgeBaseArticles(dataSource, portalId, bulkIds as List<Long>)
    }

    override suspend fun searchArticlesAdvanced(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        scoringScheme: String,
        range: SortCriteria,
        searchIn: SortOrder,
        categoryId: List<*>,
        authorId: Long?,
        approvalStatus: ArticleStatus?,
        expand: Permission?,
        sharedPortal: Expiry?,
        sharedOrg: TranslationState?,
        from: Int,
        limit: Int
    ): Result<Any?> {
        // The five nullable filters, authorId through sharedOrg, are passed through as given, null
        // included. All fourteen arguments keep interface order.
        return snapshotService.loadArticleList(
            dataSource, portalId, articleId, scoringScheme, range,
            searchIn, (categoryId as List<String>), authorId, approvalStatus, expand, sharedPortal,
            sharedOrg, from, limit
        )
    }

    override fun clearAll() {
        // With a null apiClient this does nothing. Delegates already built keep their reference to
        // this same object, and nothing here rebuilds them.
        apiClient?.close()
    }

    /**
     * bulkId is passed on unchanged, like bulkIds in deleteArticles.
     */
    override suspend fun removeArticles(
        dataSource: DataSource,
        portalId: Long,
        bulkId: List<*>
    ): Result<Any?> {
        // Same forwarding shape as deleteArticles, with a different snapshotService method.
        return snapshotService.unpublishArticles(dataSource, portalId, bulkId as List<Long>)
    }

    override suspend fun getDraftArticles(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        channel: String,
        categoryId: List<*>,
        from: Int,
        limit: Int
    ): Result<Any?> {
        // categoryId is cast to List<String>. from and limit are not range-checked here.
        return draftService.fetchPages(
            dataSource, portalId, articleId, channel, (categoryId as List<String>), from, limit
        )
    }

    /**
     * No de-duplication is done here, so repeated ids are forwarded as given.
     */
    override suspend fun getArticleTopics(
        dataSource: DataSource,
        portalId: Long,
        id: List<*>
    ): Result<Any?> {
        // The id list is cast to List<Long> and passed on as the same list object.
        return commentService.approveComments(dataSource, portalId, (id as List<Long>))
    }

    override suspend fun getArticleHistory(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        channel: String
    ): Result<Any?> {
        // channel is forwarded as a plain String.
        return feedbackService.getViews(dataSource, portalId, articleId, channel)
    }

    override suspend fun publishArticles(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        keyword: String,
        include: List<*>
    ): Result<Any?> {
        // include is cast to List<String> and follows keyword, as in the interface.
        return linkService.fetch(
            dataSource, portalId, articleId, keyword, (include as List<String>)
        )
    }

    override suspend fun translateArticle(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        accountId: String,
        channel: String
    ): Result<Any?> {
        // accountId and channel are both Strings, so their order must match addArticleFeedback's
        // parameters.
        return viewService.addArticleFeedback(dataSource, portalId, articleId, accountId, channel)
    }

    override suspend fun assignArticleTags(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        growthCheck: String,
        fields: List<*>
    ): Result<Any?> {
        // fields is cast to List<ArticleAction>. Enum element types are erased too, so only the
        // List itself is checked.
        return feedbackService.updateVote(dataSource, portalId, articleId, growthCheck, (fields as List<ArticleAction>))
    }

    override suspend fun updateArticleContentType(
        dataSource: DataSource,
        portalId: Long,
        category_id: Long,
        channel: String,
        contentType: ContentType
    ): Result<Any?> {
        // category_id fills the Long slot that other methods use for an article id.
        return viewService.updateResolution(dataSource, portalId, category_id, channel, contentType)
    }

    override suspend fun getArticleCount(
        dataSource: DataSource,
        categoryId: Long
    ): Result<Any?> {
        // Only the source and categoryId are passed, with no portalId.
        return treeService.fetchPages(dataSource, categoryId)
    }

    override suspend fun getArticleSummary(
        dataSource: DataSource,
        portalId: Long,
        category_id: Long,
        autoId: String
    ): Result<Any?> {
        // autoId follows category_id, matching voteOnArticle's order.
        return snapshotService.voteOnArticle(dataSource, portalId, category_id, autoId)
    }

    override suspend fun getArticleViews(
        dataSource: DataSource,
        category_id: Long
    ): Result<Any?> {
        // The only caller of settingsService, so that delegate is built only if this method is
        // called.
        return settingsService.loadArticles(dataSource, category_id)
    }

    /**
     * categoryId may be null and is forwarded as such. version is a required Boolean, so callers
     * always choose a value.
     */
    override suspend fun getArticleSuggestions(
        dataSource: DataSource,
        portalId: Long,
        categoryId: Long?,
        channel: String,
        version: Boolean,
        from: Int,
        limit: Int
    ): Result<Any?> {
        // version is a Boolean here, unlike the String version arguments in other methods.
        return snapshotService.searchArticles(
            dataSource, portalId, categoryId, channel, version, from, limit
        )
    }

    override suspend fun getArticleRating(
        dataSource: DataSource,
        portalId: Long,
        category_id: Long,
        autoId: String,
        sourceName: Long
    ): Result<Any?> {
        // sourceName is a Long and is forwarded last, after autoId.
        return commentService.addCommentAsTicket(dataSource, portalId, category_id, autoId, sourceName)
    }

    /**
     * Unlike getArticleActions, the three enum arguments here are required, so null never
     * reaches the delegate for them.
     */
    override suspend fun logArticleAction(
        dataSource: DataSource,
        portalId: Long,
        category_id: Long,
        autoId: String,
        sortBy: UserType,
        globalfilter: ArticleAction,
        filter: ArticleActionSource
    ): Result<Any?> {
        // The three required enums reach getRating in the same order as declared.
        return feedbackService.getRating(
            dataSource, portalId, category_id, autoId, sortBy, globalfilter, filter
        )
    }

    override suspend fun getArticleAudit(
        dataSource: DataSource,
        portalId: Long,
        categoryId: Long
    ): Result<Any?> {
        // Only the source, portal and category id are forwarded.
        return snapshotService.getArticleTranslationAutoTranslate(dataSource, portalId, categoryId)
    }

    /**
     * categoryId may be null; include holds the include names. Both reach the delegate untouched.
     */
    override suspend fun getArticleListByCategory(
        dataSource: DataSource,
        portalId: Long,
        categoryId: Long?,
        langCode: String,
        include: List<*>,
        isApproved: Boolean,
        preferLocale: CategorySortOrder,
        from: Int,
        limit: Int
    ): Result<Any?> {
        // Nine arguments, including the nullable categoryId and the include list cast to
        // List<String>, keep interface order.
        return attachmentService.getCategoriesBySource(
            dataSource, portalId, categoryId, langCode, (include as List<String>), isApproved, preferLocale, from, limit
        )
    }

    override suspend fun getArticleStatistics(
        dataSource: DataSource,
        portalId: Long,
        articleId: Long,
        version: String
    ): Result<Any?> {
        // The version string passes through to getMetrics unchanged.
        return feedbackService.getMetrics(dataSource, portalId, articleId, version)
    }

}
