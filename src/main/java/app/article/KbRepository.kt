package app.article

import app.articles.KbNetworkRepository
import app.database2.KbCacheRepository
import app.article2.KBPreference as DomainKBPreference
import app.mapping3.toEntity
import app.mapping3.toModel
import com.zoho.desk.data.DataSource

/**
 * Repository that coordinates article access between the Network and the Local Cache (Database).
 *
 * We use this class to decide if we should fetch fresh data from the cloud or use what we saved on the device.
 */
class KbRepository(
    private val dataPolicyConfig: DataPolicyConfig,
    private val kbNetworkRepository: KbNetworkRepository,
    private val database: KbCacheRepository?,
) {
    /**
     * Logic for "Network then Cache" strategy.
     *
     * We try to get the newest articles from the network first. If it works and the database is enabled,
     * we update our local database and return its content. If the network fails, its error is returned.
     */
    private suspend fun fetchNetworkThenCache(categoryId: Long): Result<List<DomainKBPreference>> {
        // First, try to get the latest articles from the internet
        val networkResult = kbNetworkRepository.getKbPreferences(categoryId)
        
        // A success carrying null is treated as an empty list.
        if (networkResult.isSuccess) {
            val networkList = networkResult.getOrNull() ?: emptyList()

            // If we are allowed to use the database, let's save the new articles locally
            if (dataPolicyConfig.isDbEnabled && database != null) {
                database.deleteKbPreferences(categoryId)
                
                // Update the local copy with the new data
                val entities = networkList.map { it.toEntity() }
                // Runs only when the database is enabled and present, after the network call has
                // succeeded.
                database.unpinArticles(entities)
                
                // Get the updated list back from the database to show the user
                val updatedArticles = database.getKbPreferences(categoryId)
                // The result comes from the database read, not from networkList, so it shows
                // whatever the category holds after the write.
                return Result.success(updatedArticles.map { it.toModel() })
            }
            
            // If database is disabled, just return what we got from the network
            return Result.success(networkList.map { it.toModel() })
        }

        // Network failed, return its error
        return Result.failure(networkResult.exceptionOrNull() ?: Exception("Unknown error"))
    }

    /**
     * Logic for "Cache only" strategy.
     *
     * We only look for articles that were already saved on the device.
     */
    private suspend fun fetchFromCache(categoryId: Long): Result<List<DomainKBPreference>> {
        // Without a usable database this fails; it never falls back to the network.
        if (!dataPolicyConfig.isDbEnabled || database == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }

        // An empty category gives a successful empty list, not a failure.
        val cachedArticles = database.getKbPreferences(categoryId)
        return Result.success(cachedArticles.map { it.toModel() })
    }

    /**
     * Logic for "Network only" strategy.
     *
     * We always ask the server for the latest articles and do not save them to the local database.
     */
    private suspend fun fetchFromNetwork(categoryId: Long): Result<List<DomainKBPreference>> {
        val networkResult = kbNetworkRepository.getKbPreferences(categoryId)
        if (networkResult.isSuccess) {
            val networkList = networkResult.getOrNull() ?: emptyList()
            // Nothing is written to the database here, even when it is enabled.
            return Result.success(networkList.map { it.toModel() })
        }
        // A failure without an exception is reported as a generic "Unknown error".
        return Result.failure(networkResult.exceptionOrNull() ?: Exception("Unknown error"))
    }

    /**
     * Main entry point to get articles.
     *
     * It looks at the requested [dataSource] and uses the correct internal logic to get the data.
     */
    suspend fun loadArticles(dataSource: DataSource, categoryId: Long): Result<List<DomainKBPreference>> {
        // This when has no else branch, so every DataSource value must be handled.
        return when (dataSource) {
            DataSource.NETWORK -> fetchFromNetwork(categoryId)
            DataSource.CACHE -> fetchFromCache(categoryId)
            DataSource.NETWORK_THEN_CACHE -> fetchNetworkThenCache(categoryId)
        }
    }
}
