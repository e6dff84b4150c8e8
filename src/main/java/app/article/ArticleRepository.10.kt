package app.article

import app.database2.ArticleService
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.constants.ArticleVote
import com.zoho.desk.constants.Expiry
import com.zoho.desk.constants.Permission
import com.zoho.desk.constants.SortCriteria
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.constants.TranslationState
import com.zoho.desk.data.DataSource

// Picks a data source for loading, listing, updating and voting on articles.
// Members declared elsewhere in this class and used here:
// suspend fun discardDrafts(portalId: Long, list: List<Long>)
// suspend fun discardDraftsFiltered(portalId: Long, list: List<Long>)
// suspend fun discardDraftsByIds(portalId: Long, list: List<Long>)
// suspend fun loadArticle(portalId: Long, articleId: Long, locale: String, version: ArticleVersion)
// suspend fun saveNewVersion(portalId: Long, articleId: Long, locale: String, version: ArticleVersion, list: List<Long>)
// suspend fun createArticleVersion(portalId: Long, articleId: Long, locale: String, version: ArticleVersion, list: List<Long>)
// suspend fun loadCachedArticles(portalId: Long, categoryId: Long, query: String, criteria: SortCriteria, order: SortOrder, ownerId: Long?, status: ArticleStatus?, permission: Permission?, expiry: Expiry?, translationState: TranslationState?, pageSize: Int, pageIndex: Int)
// suspend fun fetchArticles(portalId: Long, categoryId: Long, query: String, criteria: SortCriteria, order: SortOrder, list: List<Long>, ownerId: Long?, status: ArticleStatus?, permission: Permission?, expiry: Expiry?, translationState: TranslationState?, pageSize: Int, pageIndex: Int)
// suspend fun fetchArticles2(portalId: Long, categoryId: Long, query: String, criteria: SortCriteria, order: SortOrder, list: List<Long>, ownerId: Long?, status: ArticleStatus?, permission: Permission?, expiry: Expiry?, translationState: TranslationState?, pageSize: Int, pageIndex: Int)
// suspend fun loadCachedArticlePage(portalId: Long, ownerId: Long?, categoryId: Long, pageSize: Int, pageIndex: Int)
// suspend fun fetchRemoteArticles(portalId: Long, ownerId: Long?, categoryId: Long, pageSize: Int, pageIndex: Int)
// suspend fun syncArticles(portalId: Long, ownerId: Long?, categoryId: Long, pageSize: Int, pageIndex: Int)
// suspend fun updateVote(articleId: Long, userId: Long, locale: String, vote: ArticleVote)
// suspend fun postVote(articleId: Long, userId: Long, locale: String, vote: ArticleVote)
// suspend fun refreshVote(articleId: Long, userId: Long, locale: String, vote: ArticleVote)
class ArticleRepository(
    private val api: ArticleApi,
    private val localStore: ArticleService?,
    private val accessGate: DataPolicyConfig,
) {

    /**
     * Returns success(true) whether or not the lookup ran. The lookup's result is discarded, and
     * any Exception it throws comes back as Result.failure instead of propagating.
     */
    suspend fun ensureFresh(orgId: Long): Result<Boolean> = try {
        if (accessGate.isEnabled()) {
            // A null localStore skips the lookup, so a missing store still yields success.
            localStore?.getArticleParent(orgId)
        }
        Result.success(true)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Each dispatcher is a when expression over DataSource, so adding a constant stops compilation
     * until every dispatcher handles it.
     */
    suspend fun loadArticles(
        strategy: DataSource,
        portalId: Long,
        accountIds: List<Long>,
    ) = when (strategy) {
        DataSource.CACHE -> discardDrafts(portalId, accountIds)
        DataSource.NETWORK -> discardDraftsFiltered(portalId, accountIds)
        DataSource.NETWORK_THEN_CACHE -> discardDraftsByIds(portalId, accountIds)
    }

    suspend fun loadArticleContent(
        strategy: DataSource,
        portalId: Long,
        articleId: Long,
        locale: String,
        versionId: ArticleVersion,
        accountIds: List<Long>,
    ) = when (strategy) {
        // Only the network paths receive accountIds.
        DataSource.CACHE -> loadArticle(portalId, articleId, locale, versionId)
        DataSource.NETWORK -> saveNewVersion(portalId, articleId, locale, versionId, accountIds)
        DataSource.NETWORK_THEN_CACHE -> createArticleVersion(portalId, articleId, locale, versionId, accountIds)
    }

    suspend fun loadArticleList(
        strategy: DataSource,
        portalId: Long,
        sortBy: Long,
        refId: String,
        channelId: SortCriteria,
        contactId: SortOrder,
        channels: List<Long>,
        extEntityId: Long?,
        status: ArticleStatus?,
        admin: Permission?,
        layoutId: Expiry?,
        webUrl: TranslationState?,
        isDeleted: Int,
        isActive: Int,
    ) = when (strategy) {
        // Arguments go by position, so the names here do not match the callee's. sortBy fills
        // categoryId, refId fills query, channelId fills criteria and contactId fills order.
        // extEntityId fills ownerId, admin fills permission, layoutId fills expiry and webUrl
        // fills translationState. isDeleted fills pageSize and isActive fills pageIndex. The cache
        // path drops channels.
        DataSource.CACHE -> loadCachedArticles(portalId, sortBy, refId, channelId, contactId, extEntityId, status, admin, layoutId, webUrl, isDeleted, isActive)
        DataSource.NETWORK -> fetchArticles(portalId, sortBy, refId, channelId, contactId, channels, extEntityId, status, admin, layoutId, webUrl, isDeleted, isActive)
        DataSource.NETWORK_THEN_CACHE -> fetchArticles2(portalId, sortBy, refId, channelId, contactId, channels, extEntityId, status, admin, layoutId, webUrl, isDeleted, isActive)
    }

    suspend fun loadArticlePage(
        strategy: DataSource,
        portalId: Long,
        orgId: Long?,
        accountId: Long,
        contactId: Int,
        isDeleted: Int,
    ) = when (strategy) {
        // Arguments go by position here too: orgId fills ownerId, accountId fills categoryId,
        // contactId fills pageSize and isDeleted fills pageIndex.
        DataSource.CACHE -> loadCachedArticlePage(portalId, orgId, accountId, contactId, isDeleted)
        DataSource.NETWORK -> fetchRemoteArticles(portalId, orgId, accountId, contactId, isDeleted)
        DataSource.NETWORK_THEN_CACHE -> syncArticles(portalId, orgId, accountId, contactId, isDeleted)
    }

    suspend fun loadArticleVote(
        strategy: DataSource,
        id: Long,
        id1: Long,
        qna: String,
        min: ArticleVote,
    ) = when (strategy) {
        // id fills articleId, id1 fills userId, qna fills locale and min fills vote, the same on
        // all three paths.
        DataSource.CACHE -> updateVote(id, id1, qna, min)
        DataSource.NETWORK -> postVote(id, id1, qna, min)
        DataSource.NETWORK_THEN_CACHE -> refreshVote(id, id1, qna, min)
    }
}
