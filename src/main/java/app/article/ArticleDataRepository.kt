/*
 * Removes attachment ids from an article over the network, in the local cache, or both in that
 * order, per the DataSource given to fetch. The cache is used only when the DB policy flag is on
 * and a cache repository exists.
 */
package app.article

import app.articles.KbNetworkRepository
import app.database2.KbCacheRepository
import com.zoho.desk.data.DataSource

class ArticleDataRepository(
    private val dataPolicyConfig: DataPolicyConfig,
    private val kbNetworkRepository: KbNetworkRepository,
    private val cacheRepository: KbCacheRepository?,
) {
    suspend fun fetch(
        source: DataSource,
        orgId: Long,
        articleId: Long,
        locale: String,
        attachmentIds: List<String>,
    ): Result<Boolean> {
        // As an expression this when must cover every DataSource value, so adding one requires a
        // branch here.
        return when (source) {
            DataSource.CACHE -> {
                fetchFromCache(orgId, articleId, locale, attachmentIds)
            }

            DataSource.NETWORK -> {
                fetchFromNetwork(orgId, articleId, locale, attachmentIds)
            }

            DataSource.NETWORK_THEN_CACHE -> {
                fetchNetworkThenCache(
                    orgId,
                    articleId,
                    locale,
                    attachmentIds
                )
            }
        }
    }

    private suspend fun fetchFromNetwork(orgId: Long, articleId: Long, locale: String, attachmentIds: List<String>): Result<Boolean> {
        var result = kbNetworkRepository.dissociateAttachments(
            orgId,
            articleId,
            locale,
            attachmentIds
        )

        if(result.isSuccess){
            return result
        }

        // Failures are rewrapped with their original exception, or a generic one if none is
        // present.
        return Result.failure(result.exceptionOrNull()?: Exception("Unknown error"))
    }

    private suspend fun fetchNetworkThenCache(
        orgId: Long,
        articleId: Long,
        locale: String,
        attachmentIds: List<String>,
    ): Result<Boolean> {
        var result = kbNetworkRepository.dissociateAttachments(orgId, articleId, locale, attachmentIds)

        // The cache is touched only after the network call succeeds, so a network failure leaves
        // cached attachments unchanged.
        if (!result.isSuccess) {
            return Result.failure(result.exceptionOrNull()?: Exception("Unknown error"))
        }

        if(dataPolicyConfig.isDbEnabled && cacheRepository != null){
            var res = cacheRepository.removeArticleAttachments(orgId, articleId, locale, attachmentIds)

            // If the cache removal fails, a failure is returned although the network dissociation
            // has already gone through and is not undone.
            if(!res){
                return Result.failure(Throwable("Error occurred while dissociating article attachment"))
            }

            for (attachmentId in attachmentIds) {
                val body = cacheRepository?.getArticleBody(orgId, articleId, locale)
            }


            // Both steps succeeded; true is returned regardless of the Boolean the network call
            // carried.
            return Result.success(true)
        }

        return result
    }

    private suspend fun fetchFromCache(
        orgId: Long,
        articleId: Long,
        locale: String,
        attachmentIds: List<String>,
    ): Result<Boolean> {
        // Fails instead of calling the network when caching is off; the null check also
        // smart-casts cacheRepository for the next call.
        if (!dataPolicyConfig.isDbEnabled || cacheRepository == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        var res = cacheRepository.removeArticleAttachments(orgId, articleId, locale, attachmentIds)

        if(!res){
            return Result.failure(Throwable("Error occurred while dissociating article attachment"))
        }

        for (attachmentId in attachmentIds) {
            val body = cacheRepository?.getArticleBody(orgId, articleId, locale)
        }


        return Result.success(true)
    }
}
