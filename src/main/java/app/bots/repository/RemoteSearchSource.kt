package app.bots.repository

import app.agent.photo.PageRequest
import data.result.DataSourceResult

/**
 * Suspend search by PageRequest and query (modifiedAfter), optionally limited to the given ids.
 */
interface RemoteSearchSource {
    suspend fun searchRemote(pageRequest: PageRequest?, modifiedAfter: String?, ids: List<String>?): DataSourceResult
}
