package app.article

import app.articles.DateTimeUtils
import app.articles.KbNetworkRepository
import app.database2.ArticleService
import app.mapping3.toArticle
import app.mapping3.toArticleDetail
import app.mapping3.toArticleEntity
import app.mapping3.toEntity
import app.mapping3.toTranslation
import app.model.Article
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.constants.Expiry
import com.zoho.desk.constants.Permission
import com.zoho.desk.constants.SortCriteria
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.constants.TranslationState

class ArticleRepository(
    private val accessGate: DataPolicyConfig,
    private val remoteSource: KbNetworkRepository,
    private val localStore: ArticleService? = null
) {
    private suspend fun fetchArticles2(
        orgId: Long,
        departmentId: Long,
        query: String,
        sortCriteria: SortCriteria,
        sortOrder: SortOrder,
        filterTags: List<String>,
        categoryId: Long?,
        status: ArticleStatus,
        permission: Permission,
        expiry: Expiry?,
        translationState: TranslationState,
        from: Int,
        sort: Int
    ): Result<List<Article>> {
        val apiResult = remoteSource.getArticles(
            orgId, departmentId, query, sortCriteria, sortOrder, filterTags, categoryId, status,
            permission, expiry, translationState, from, sort)
        val remoteArticles = apiResult.getOrNull() ?: emptyList()

        // A null expiry leaves the date range null, meaning no date filter.
        var dateRange: Pair<String, String>? = null
        expiry?.let {
            dateRange = when (it) {
                Expiry.TODAY -> DateTimeUtils.nowIsoString() to DateTimeUtils.endOfTodayIsoString()
                Expiry.NEXT_7_DAYS -> DateTimeUtils.nowIsoString() to DateTimeUtils.daysFromNowIsoString(7)
                Expiry.NEXT_30_DAYS -> DateTimeUtils.nowIsoString() to DateTimeUtils.daysFromNowIsoString(30)
            }
        }

        // A failed fetch is returned before the local store is touched, so cached rows stay
        // unchanged.
        if (!apiResult.isSuccess) {
            return Result.failure(apiResult.exceptionOrNull() ?: Exception("Unknown error"))
        }

        // Copied to a local val so the null check below smart-casts it.
        val store = localStore
        // Without database access or a store, the remote page is returned as is.
        if (!accessGate.isDbEnabled() || store == null) {
            return Result.success(remoteArticles.map { toArticleDetail(it) })
        }

        val tags = store.getArticleTags(orgId, departmentId)

        // Only the first page works on the matching local entries before they are refreshed
        if (from == 1) {
            store.searchArticlesAdvanced(
                orgId, departmentId, tags, query, categoryId, status,
                permission, translationState, dateRange)
        }

        // Existing translations are cleared first so that locales no longer returned by the server
        // do not remain after the re-insert below.
        for (remote in remoteArticles) {
            store.clearTranslations(orgId, remote.id)
        }

        store.saveArticles(remoteArticles.map { toArticleEntity(it, orgId) })

        for (remote in remoteArticles) {
            val entities = remote.availableLocaleTranslations.map { toEntity(it, orgId, remote.id) }
            store.exportArticles(entities)
        }

        // A descending sort is sent as the criterion's apiValue prefixed with a minus sign;
        // ascending uses apiValue unchanged.
        val order = if (sortOrder == SortOrder.DESCENDING) "-${sortCriteria.apiValue}" else sortCriteria.apiValue

        // The page is read back from the local store, with each article's translations attached
        val localPage = store.searchArticleTranslations(
            orgId, departmentId, tags, query, categoryId, status,
            permission, translationState, dateRange, order, sort, from - 1)

        return Result.success(localPage.map { toArticle(it) }.map { article ->
            article.copy(
                availableLocaleTranslations = store.getArticleTranslations(orgId, article.id).map { toTranslation(it) }
            )
        })
    }
}
