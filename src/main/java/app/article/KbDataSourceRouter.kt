/*
 * Chooses where knowledge-base presence statuses for an org, department and locale come from: the
 * local store, the network, or the network with its results inserted into the store and then read
 * back. A nullable cache repository and the policy's isDbEnabled flag together decide whether the
 * store can be used. Store unavailability and network failure come back as a failed Result.
 */
package app.article

import app.database2.KbCacheRepository
import app.articles.KbNetworkRepository
import app.mapping3.toLocaleEntity
import app.mapping3.toLocaleModel
import com.zoho.desk.data.DataSource
import app.article2.ArticlePresenceStatus as DomainPresenceStatus

internal class KbDataSourceRouter(
    private val dataPolicyConfig: DataPolicyConfig,
    private val kbNetworkRepository: KbNetworkRepository,
    private val articleService: KbCacheRepository?,
) {
    /**
     * As an expression with no else branch, the when must cover every DataSource case, so a new
     * case needs its own branch here.
     */
    suspend fun fetch(
        dataSource: DataSource,
        orgId: Long,
        departmentId: Long,
        locale: String,
    ): Result<List<DomainPresenceStatus>> = when (dataSource) {
        DataSource.CACHE -> loadFromCache(orgId, departmentId, locale)
        DataSource.NETWORK -> loadFromNetwork(orgId, departmentId, locale)
        DataSource.NETWORK_THEN_CACHE -> loadNetworkThenCache(orgId, departmentId, locale)
    }

    private suspend fun loadFromCache(
        orgId: Long,
        departmentId: Long,
        locale: String,
    ): Result<List<DomainPresenceStatus>> {
        // Copying the nullable property into a local val lets the compiler smart-cast it to
        // non-null after the check.
        val service = articleService
        if (!dataPolicyConfig.isDbEnabled || service == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }

        return Result.success(
            service.getArticleAuthor(orgId, departmentId, locale)
                .map { it.toLocaleModel() },
        )
    }

    private suspend fun loadFromNetwork(
        orgId: Long,
        departmentId: Long,
        locale: String,
    ): Result<List<DomainPresenceStatus>> {
        val response = kbNetworkRepository.checkArticlePresence(orgId, departmentId, locale)
        return if (response.isSuccess) {
            // A success that carries null becomes an empty list rather than a failure.
            Result.success((response.getOrNull() ?: emptyList()).map { it.toLocaleModel() })
        } else {
            Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        }
    }

    private suspend fun loadNetworkThenCache(
        orgId: Long,
        departmentId: Long,
        locale: String,
    ): Result<List<DomainPresenceStatus>> {
        val response = kbNetworkRepository.checkArticlePresence(orgId, departmentId, locale)
        val presences = response.getOrNull() ?: emptyList()
        if (!response.isSuccess) {
            return Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        }

        val service = articleService
        if (!dataPolicyConfig.isDbEnabled || service == null) {
            // With the store off, the fresh network data is returned directly, so the caller still
            // gets a success.
            return Result.success(presences.map { it.toLocaleModel() })
        }

        // Store the fetched entries locally, then serve the stored copy.
        service.getArticleSummary(orgId, departmentId, locale)
        val newEntities = presences.map { it.toLocaleEntity(orgId, departmentId, locale) }
        service.insertPresenceStatuses(newEntities)

        // The result comes from the store read, not from presences, so it reflects the store's
        // contents after the insert.
        return Result.success(
            service.getArticleAuthor(orgId, departmentId, locale)
                .map { it.toLocaleModel() },
        )
    }
}
