package app.repository

import ai.result.Result
import app.rating2.RatingListEntity

/**
 * Pages of the ratings of an agent, contact or account (module "AGENTS", "CONTACTS" or
 * "ACCOUNTS"): from the server when refresh is set (and then cached), else from the local cache.
 * The rating list screen's paging source reads it.
 */
interface SnippetRepository {

    suspend fun load(
        orgId: Long, departmentId: Long, module: String, entityId: Long,
        from: Int, limit: Int, refresh: Boolean
    ): Result<List<RatingListEntity>>?
}
