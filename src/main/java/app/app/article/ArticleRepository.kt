package app.article

import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.data.DataSource

// Each public call hands the request to the cache, network or network-then-cache variant
// chosen by the given data source.
class ArticleRepository {

    /**
     * The when has no else branch, so it must name every DataSource value; a new value stops
     * compilation until each method here gets its own branch.
     */
    suspend fun getKnowledgeBaseArticles(source: DataSource, portalId: Long, list: List<*>): Result<Any?> =
        when (source) {
            DataSource.CACHE -> readListFromCache(portalId, list)
            DataSource.NETWORK -> fetchListFromNetwork(portalId, list)
            DataSource.NETWORK_THEN_CACHE -> fetchListNetworkThenCache(portalId, list)
        }

    suspend fun getArticleTranslationAutoTranslate(source: DataSource, portalId: Long, articleId: Long): Result<Any?> =
        when (source) {
            // failScheduling takes no arguments, so portalId and articleId are not passed on for
            // the cache source.
            DataSource.CACHE -> failScheduling()
            DataSource.NETWORK -> autoTranslateArticle(portalId, articleId)
            DataSource.NETWORK_THEN_CACHE -> refreshArticles(portalId, articleId)
        }

    suspend fun searchArticles(
        source: DataSource,
        id: Long,
        categoryId: Long?,
        query: String?,
        includeDrafts: Boolean,
        pageSize: Int,
        pageIndex: Int
    ): Result<Any?> =
        when (source) {
            // Only NETWORK reaches loadArticleList; both other sources drop every argument.
            DataSource.CACHE -> failSearchCache()
            // pageSize and pageIndex get no range check here, and null categoryId or query passes
            // through unchanged.
            DataSource.NETWORK -> loadArticleList(id, categoryId, query, includeDrafts, pageSize, pageIndex)
            DataSource.NETWORK_THEN_CACHE -> failSearchCacheVersion()
        }

    /**
     * rating reaches every branch as given, unchecked.
     */
    suspend fun voteOnArticle(source: DataSource, portalId: Long, articleId: Long, rating: String): Result<Any?> =
        when (source) {
            DataSource.CACHE -> updateVote(portalId, articleId, rating)
            DataSource.NETWORK -> fetchArticle(portalId, articleId, rating)
            DataSource.NETWORK_THEN_CACHE -> applyVoteUpdate(portalId, articleId, rating)
        }

    suspend fun unpublishArticles(source: DataSource, id: Long, list: List<*>): Result<Any?> =
        when (source) {
            DataSource.CACHE -> unpublishArticlesListImpl(id, list)
            DataSource.NETWORK -> unpublishArticlesRemoteImpl(id, list)
            DataSource.NETWORK_THEN_CACHE -> syncArticleVersions(id, list)
        }

    suspend fun updateArticleStatus(
        source: DataSource,
        orgId: Long,
        articleId: Long,
        name: String,
        status: ArticleStatus
    ): Result<Any?> =
        when (source) {
            DataSource.CACHE -> updateArticleImpl(orgId, articleId, name, status)
            DataSource.NETWORK -> updateArticleStatusImpl(orgId, articleId, name, status)
            DataSource.NETWORK_THEN_CACHE -> publishArticleVersionImpl(orgId, articleId, name, status)
        }
}
