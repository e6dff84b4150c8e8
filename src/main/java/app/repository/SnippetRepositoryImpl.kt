package app.repository

import ai.result.Result
import ai.result.Result2
import app.rating2.RatingListEntity
import app.rating2.RatingTypeDetailsEntity
import ratings.RatingRepository
import ratings.RatingSource
import ticket.list.LocalDataSource
import ticket.list.TicketListRepositoryImpl

/**
 * The ratings repository singleton: loads rating pages and the org's rating options from the
 * remote source and caches them locally, or reads the local cache.
 */
class SnippetRepositoryImpl private constructor(
    private val remote: RatingSource,
    private val local: LocalDataSource
) : SnippetRepository {

    override suspend fun load(
        orgId: Long, departmentId: Long, module: String, entityId: Long,
        from: Int, limit: Int, refresh: Boolean
    ): Result<List<RatingListEntity>> {
        // Without refresh the remote source is never called and data comes only from the cache.
        if (!refresh) return local.getTicketList(orgId, departmentId, entityId, module, from, limit)

        // A failed remote fetch is returned as is, and nothing is written to the cache.
        return when (val result = remote.fetchRatings(orgId, departmentId, entityId, module, from, limit)) {
            is Result2.Failure -> Result.Failure(result.error)
            is Result2.Success -> {
                val ratings = (result.data as? List<*>).orEmpty().filterIsInstance<RatingListEntity>()
                local.updateTicketList(orgId, departmentId, entityId, module, ratings, from, limit)
                Result.Success(ratings)
            }
        }
    }

    /**
     * The org's rating options: from the cache, or from the server when isFirstSync is set (the
     * fetched options then replace the cached ones). A missing cache is an empty list.
     */
    suspend fun fetchList(orgId: Long, isFirstSync: Boolean): Result<List<RatingTypeDetailsEntity>> {
        if (!isFirstSync) return Result.Success(local.fetchSummary(orgId))
        return when (val result = remote.fetchRatingOptions(orgId)) {
            is Result2.Failure -> Result.Failure(result.error)
            is Result2.Success -> {
                val options = (result.data as? List<*>).orEmpty().filterIsInstance<RatingTypeDetailsEntity>()
                local.cacheList(orgId, options)
                Result.Success(options)
            }
        }
    }

    companion object {
        @Volatile
        private var instance: SnippetRepositoryImpl? = null

        @JvmStatic
        fun getOrCreate(remote: RatingSource, local: LocalDataSource): SnippetRepositoryImpl =
            instance ?: synchronized(this) {
                instance ?: SnippetRepositoryImpl(remote, local).also { instance = it }
            }

        /**
         * Also resets the rating cache and rating remote repositories, so the next getOrCreate
         * call builds a new instance.
         */
        fun reset() {
            instance = null
            TicketListRepositoryImpl.clearInstance()
            RatingRepository.clearInstance()
        }
    }
}
