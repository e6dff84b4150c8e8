/*
 * Serves one page of ArticleHistoryEvent records for an article, taking them from the cache, the
 * network, or the network followed by the cache, as the DataSource argument selects. Cache reads
 * need both isDbEnabled and a non-null cacheSource. Callers pass 1-based page numbers: the network
 * gets them unchanged and the cache gets them minus one. In the network-then-cache path the
 * fetched entities are written to the cache, and the cache's page is what gets returned.
 */
package app.article

import app.articles.KbNetworkRepository
import app.database2.KbCacheRepository
import app.article2.ArticleHistoryEvent
import app.mapping3.toLocalWithId
import app.mapping3.toModel
import app.mapping3.toModelWithId
import com.zoho.desk.data.DataSource

/**
 * cacheSource may be null. When it is null or the database is disabled, cache-only requests fail
 * and network-then-cache requests return the mapped network list instead.
 */
class KbPageRepository(private val dataPolicyConfig: DataPolicyConfig,
                       private val kbNetworkRepository: KbNetworkRepository,
                       private val cacheSource: KbCacheRepository?) {

    suspend fun fetchPages(source: DataSource, orgId: Long, articleId: Long, sortBy: String, categoryId: List<String>, pageNumber: Int, pageSize: Int) : Result<List<ArticleHistoryEvent>> {
        return when(source) {
            DataSource.CACHE -> {
                loadFromCache(orgId, articleId, sortBy, categoryId, pageNumber, pageSize)
            }
            DataSource.NETWORK -> {
                loadFromNetwork(orgId, articleId, sortBy, categoryId, pageNumber, pageSize)
            }
            DataSource.NETWORK_THEN_CACHE -> {
                loadNetworkThenCache(orgId, articleId, sortBy, categoryId, pageNumber, pageSize)
            }
        }
    }

    private suspend fun loadFromCache(
        orgId: Long,
        articleId: Long,
        sortBy: String,
        categoryId: List<String>,
        pageNumber: Int,
        pageSize: Int
    ): Result<List<ArticleHistoryEvent>> {

        // Copying the property into a local val lets the null check smart-cast it for the calls
        // below.
        val cache = cacheSource
        if (!dataPolicyConfig.isDbEnabled || cache == null) {
            return Result.failure(
                IllegalStateException("Database access is disabled or unavailable")
            )
        }
        return Result.success(

            cache.listArticleVersions(orgId, articleId, sortBy, categoryId, pageNumber - 1, pageSize)

                .map {
                    it.toModel()
                }
        )
    }



    private suspend fun loadFromNetwork(
        orgId: Long,
        articleId: Long,
        sortBy: String,
        categoryId: List<String>,
        pageNumber: Int,
        pageSize: Int
    ): Result<List<ArticleHistoryEvent>> {

        // The network call receives the caller's page number as given.
        val result = kbNetworkRepository.fetchTranslationHistory(orgId, articleId, sortBy, categoryId, pageNumber, pageSize)
        return when {
            result.isSuccess -> {
                // A successful result holding null is treated as an empty list.
                val networkEntities = result.getOrNull().orEmpty()
                Result.success(

                    networkEntities.map {
                        it.toModelWithId(orgId)
                    }
                )
            }

            else -> {
                Result.failure(
                    result.exceptionOrNull() ?: Exception("Unknown error")
                )
            }
        }
    }


    private suspend fun loadNetworkThenCache(
        orgId: Long,
        articleId: Long,
        sortBy: String,
        categoryId: List<String>,
        pageNumber: Int,
        pageSize: Int
    ): Result<List<ArticleHistoryEvent>> {
        val result = kbNetworkRepository.fetchTranslationHistory(orgId, articleId, sortBy, categoryId, pageNumber, pageSize)
        // This is read before the success check; on failure it is an empty list and goes unused.
        val networkEntities = result.getOrNull().orEmpty()
        return if (result.isSuccess) {
            val cache = cacheSource
            if (!dataPolicyConfig.isDbEnabled || cache == null) {
                Result.success(
                    networkEntities.map {
                        it.toModelWithId(orgId)
                    }
                )
            } else {
                // Only the first page triggers getArticleSchedule, and its return value is
                // discarded.
                if (pageNumber == 1) {
                    cache.getArticleSchedule(orgId, articleId, sortBy)
                }
                cache.watchArticles(
                    networkEntities.map { it.toLocalWithId(orgId) }
                )
                // The list returned here comes from the cache, not from networkEntities, so it
                // reflects whatever the cache holds for that page after the write.
                Result.success(
                    cache.listArticleVersions(orgId, articleId, sortBy, categoryId, pageNumber - 1, pageSize)
                        .map { it.toModel() }
                )
            }

        } else {
            // On network failure the cache is neither read nor written.
            Result.failure(
                result.exceptionOrNull() ?: Exception("Unknown error")
            )
        }

    }

}
