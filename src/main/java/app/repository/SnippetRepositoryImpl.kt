package app.repository

import ai.result.Result
import app.model4.Snippet
import ratings.RatingRepository
import ratings.RatingSource
import ticket.list.LocalDataSource
import ticket.list.TicketListRepositoryImpl

/**
 * Snippet repository singleton — loads from the remote source and caches locally, or reads the local cache.
 */
class SnippetRepositoryImpl private constructor(
    private val remote: RatingSource,
    private val local: LocalDataSource
) : SnippetRepository {

    override suspend fun load(
        lastSyncTime: Long, orgId: Long, timezone: String, filterId: Long,
        page: Int, size: Int, isFirstSync: Boolean
    ): Result<List<Snippet>> {
        // When this is not the first sync, the remote source is never called and data comes only
        // from the local cache.
        if (!isFirstSync) return local.getSnippets(lastSyncTime, orgId, filterId, timezone, page, size)

        val result = remote.fetchSnippets(lastSyncTime, orgId, filterId, timezone, page, size)
        // A failed remote fetch is returned as is, and nothing is written to the cache.
        if (result !is Result.Success) return result
        local.saveSnippets(lastSyncTime, orgId, filterId, timezone, result.data, page, size)
        local.getSnippets(lastSyncTime, orgId, filterId, timezone, page, size)
        return result
    }

    suspend fun fetchList(orgId: Long, isFirstSync: Boolean): Result<List<Snippet>> {
        // A missing cached list becomes an empty success, so callers never receive null here.
        if (!isFirstSync) return Result.Success(local.getSnippetList(orgId) ?: emptyList())
        val result = remote.fetchSnippetList(orgId)
        if (result is Result.Success) {
            local.saveSnippetList(orgId, result.data)
        }
        return result
    }

    companion object {
        @Volatile
        private var instance: SnippetRepositoryImpl? = null

        @JvmStatic
        fun getOrCreate(remote: RatingSource, local: LocalDataSource): SnippetRepositoryImpl =
            instance ?: synchronized(this) {
                SnippetRepositoryImpl(remote, local).also { instance = it }
            }

        /**
         * Also resets the ticket list and rating repositories, so the next getOrCreate call builds
         * a new instance.
         */
        fun reset() {
            instance = null
            TicketListRepositoryImpl.reset()
            RatingRepository.reset()
        }
    }
}
