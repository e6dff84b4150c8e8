package app.article

import app.articles.DateTimeUtils
import app.articles.KbNetworkRepository
import app.database2.ArticleService
import app.mapping3.toArticle
import app.mapping3.toArticleDetail
import app.mapping3.toSummary
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.constants.Expiry
import com.zoho.desk.constants.Permission
import com.zoho.desk.constants.SortCriteria
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.constants.TranslationState

class ArticleRepository(
    private val accessGate: DataPolicyConfig,
    private val remoteSource: KbNetworkRepository,
    private val localStore: ArticleService?
) {

    private suspend fun searchArticles(
        portalId: Long,
        brandId: Long, query: String, sortBy: SortCriteria, sortDir: SortOrder, tagId: Long?,
        status: ArticleStatus?, permission: Permission?, expiry: Expiry?, state: TranslationState?,
        limit: Int, offset: Int
    ): Result<List<Article>> {
        val store = localStore
        // A disabled database or an absent store returns a failed Result instead of throwing.
        if (!accessGate.isDbEnabled() || store == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }

        // Start and end of the expiry period, if an expiry filter is set
        val window = expiry?.let { e ->
            when (e) {
                // Every window starts at the current time; only the end depends on the filter.
                Expiry.TODAY -> DateTimeUtils.nowIsoString() to DateTimeUtils.endOfTodayIsoString()
                Expiry.NEXT_7_DAYS -> DateTimeUtils.nowIsoString() to DateTimeUtils.daysFromNowIsoString(7)
                Expiry.NEXT_30_DAYS -> DateTimeUtils.nowIsoString() to DateTimeUtils.daysFromNowIsoString(30)
            }
        }

        val categories = store.getArticleTags(portalId, brandId)

        // Descending order is requested by prefixing the sort field's API value with "-";
        // ascending uses the bare value.
        val sortKey = if (sortDir == SortOrder.DESCENDING) "-${sortBy.getApiValue()}" else sortBy.getApiValue()
        val rows = store.searchArticleTranslations(
            portalId, brandId, categories, query, tagId, status, permission, state, window, sortKey, offset, limit - 1
        )

        val articles = rows.map { it.toArticle() }
        // Makes one store call per article to fill its attachments, so cost grows with the row
        // count.
        val enriched = articles.map { it.copy(attachments = store.publishArticle(portalId, it.articleId).map { att -> att.toSummary() }) }

        return Result.success(enriched)
    }
    private suspend fun fetchArticles(
        portalId: Long,
        brandId: Long,
        query: String,
        sortBy: SortCriteria,
        sortDir: SortOrder,
        tagIds: List<Long>?,
        catId: Long?,
        status: ArticleStatus?,
        permission: Permission?,
        expiry: Expiry?,
        state: TranslationState?,
        limit: Int,
        offset: Int
    ): Result<List<ArticleDetail>> {
        val response = remoteSource.filterArticles(
            portalId, brandId, query, sortBy, sortDir, tagIds, catId, status, permission, expiry, state, limit, offset
        )
        if (response.isSuccess) {
            // A successful response with no data maps to an empty list, not a failure.
            val data = response.getOrNull() ?: emptyList()
            return Result.success(data.map { it.toArticleDetail() })
        }
        // A failure with no exception attached still returns a failed Result, using a generic
        // error.
        return Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
    }
}
