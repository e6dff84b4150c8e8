package app.data2

import app.reports.api.RecordApi
import app.reports.api.ReportRepository

/**
 * Each analytics call passes its arguments straight to the RecordApi and adds no caching or other
 * logic of its own.
 */
class CachedRemoteSource private constructor(private val remote: RecordApi) : AnalyticsRepository {

    override suspend fun fetchSummary(portalId: Long, orgId: Long, builderId: Long, clientId: String) =
        remote.deleteItem(portalId, orgId, builderId, clientId)

    override suspend fun fetchUsage(portalId: Long, orgId: Long, builderId: Long, clientId: String) =
        remote.updateItem(portalId, orgId, builderId, clientId)

    override suspend fun fetchStatus(portalId: Long, orgId: Long, builderId: Long, flag: Boolean, clientId: String) =
        remote.fetchItem(portalId, orgId, builderId, clientId)

    override suspend fun fetchReport(portalId: Long, orgId: Long, builderId: Long, clientId: String, flag: Boolean) =
        remote.createItem(portalId, orgId, builderId, clientId, flag)

    companion object {

        @Volatile private var instance: CachedRemoteSource? = null

        // Clears the cached instance, so the next obtain builds a new one from the remote it is
        // given. Also resets ReportRepository.
        fun reset() {
            instance = null
            ReportRepository.reset()
        }

        @JvmStatic
        fun obtain(remote: RecordApi): CachedRemoteSource {
            // Once an instance exists, the remote argument is ignored and the cached instance is
            // returned.
            return instance ?: synchronized(this) { CachedRemoteSource(remote).also { instance = it } }
        }
    }
}
