package app.repository

import ai.result.Result
import app.model4.Snippet

/**
 * Pages of snippets for an org and filter: from the server on the first sync, then from the
 * local cache.
 */
interface SnippetRepository {

    suspend fun load(
        lastSyncTime: Long, orgId: Long, timezone: String, filterId: Long,
        page: Int, size: Int, isFirstSync: Boolean
    ): Result<List<Snippet>>
}
