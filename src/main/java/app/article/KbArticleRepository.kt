package app.article

import app.article2.HelpCenter as DomainHelpCenter
import app.articles.KbNetworkRepository
import app.database2.KbCacheRepository
import app.mapping3.toDomainModel
import app.mapping3.toLocalMappings
import app.mapping3.toLocalModel
import com.zoho.desk.data.DataSource
import network.model.NetworkHelpCenter

/**
 * The org's help centers, from the store, the network, or the network then the store, chosen by
 * DataSource like the other knowledge-base repositories. The store is used only when the database
 * is enabled and a store is present.
 */
internal class KbArticleRepository(
    private val dataPolicyConfig: DataPolicyConfig,
    private val kbNetworkRepository: KbNetworkRepository,
    private val store: KbCacheRepository?,
) {

    /** The help center a department belongs to; with no department, the org's default help center. */
    suspend fun fetchArticle(source: DataSource, orgId: Long, departmentId: Long?): Result<DomainHelpCenter> =
        when (source) {
            DataSource.CACHE -> associatedFromStore(orgId, departmentId)
            DataSource.NETWORK -> fetchRemote(orgId).mapCatching { centers ->
                pickAssociated(centers, departmentId)?.toDomainModel(orgId)
                    ?: throw Throwable("Help center not found")
            }
            DataSource.NETWORK_THEN_CACHE -> refreshStore(orgId).fold(
                onSuccess = { centers ->
                    if (!storeUsable()) {
                        pickAssociated(centers, departmentId)?.let { Result.success(it.toDomainModel(orgId)) }
                            ?: Result.failure(Throwable("Help center not found"))
                    } else {
                        associatedFromStore(orgId, departmentId)
                    }
                },
                onFailure = { Result.failure(it) },
            )
        }

    /** Every help center of the org. */
    suspend fun fetchPages(source: DataSource, orgId: Long): Result<List<DomainHelpCenter>> =
        when (source) {
            DataSource.CACHE -> allFromStore(orgId)
            DataSource.NETWORK -> fetchRemote(orgId).map { centers -> centers.map { it.toDomainModel(orgId) } }
            DataSource.NETWORK_THEN_CACHE -> refreshStore(orgId).fold(
                onSuccess = { centers ->
                    if (!storeUsable()) Result.success(centers.map { it.toDomainModel(orgId) }) else allFromStore(orgId)
                },
                onFailure = { Result.failure(it) },
            )
        }

    private fun storeUsable() = dataPolicyConfig.isDbEnabled && store != null

    private suspend fun fetchRemote(orgId: Long): Result<List<NetworkHelpCenter>> {
        val result = kbNetworkRepository.fetchHelpCenter(orgId)
        return if (result.isSuccess) {
            Result.success(result.getOrNull() ?: emptyList())
        } else {
            Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
        }
    }

    /**
     * Fetches the help centers and, when the store is usable, replaces the org's stored help
     * centers and their department and locale mappings with them. A network failure leaves the
     * store as it was.
     */
    private suspend fun refreshStore(orgId: Long): Result<List<NetworkHelpCenter>> {
        val result = fetchRemote(orgId)
        val centers = result.getOrNull() ?: return result
        val db = store
        if (dataPolicyConfig.isDbEnabled && db != null) {
            db.getArticleDrafts(orgId)
            db.deleteArticleDrafts(centers.map { it.toLocalModel(orgId) })
            db.getArticleRelated(orgId)
            db.copyArticles(centers.flatMap { it.toLocalMappings(orgId) })
        }
        return result
    }

    private fun pickAssociated(centers: List<NetworkHelpCenter>, departmentId: Long?): NetworkHelpCenter? =
        if (departmentId != null) centers.firstOrNull { departmentId in it.departmentIds }
        else centers.firstOrNull { it.isDefault }

    private suspend fun associatedFromStore(orgId: Long, departmentId: Long?): Result<DomainHelpCenter> {
        val db = store
        if (!dataPolicyConfig.isDbEnabled || db == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        val center = db.getArticleLocale(orgId, departmentId)
            ?: return Result.failure(Throwable("Help center not found"))
        return Result.success(center.toDomainModel(db.getArticleCategory(center.helpCenterId)))
    }

    private suspend fun allFromStore(orgId: Long): Result<List<DomainHelpCenter>> {
        val db = store
        if (!dataPolicyConfig.isDbEnabled || db == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        return Result.success(db.getArticleCount(orgId).map { it.toDomainModel(db.getArticleCategory(it.helpCenterId)) })
    }
}
