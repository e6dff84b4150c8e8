/*
 * Implements AnalyticsRepository by handing each of the four report queries to a RecordApi and
 * casting what it returns to the Result2 type that query promises. One instance is shared through
 * the companion: obtain builds it on first use, and reset drops it together with the
 * ReportRepository instance so the next obtain builds a fresh one around whatever RecordApi it is
 * given.
 */
package app.data2

import ai.result.Result2
import app.reports.api.RecordApi
import app.reports.api.ReportRepository
import dalranor.AgentTicketsCountEntity
import dalranor.IdTriple

@Suppress("UNCHECKED_CAST")
class CachedRemoteSource private constructor(private val remote: RecordApi) : AnalyticsRepository {

    /**
     * Because of type erasure each cast checks only that the value is a Result2, so a payload of
     * another type surfaces later, where the data is read.
     */
    override suspend fun getResolutionTime(orgId: Long, departmentId: Long, agentId: Long, duration: String) =
        remote.deleteItem(orgId, departmentId, agentId, duration) as Result2<String>

    override suspend fun getCustomerHappiness(orgId: Long, departmentId: Long, agentId: Long, duration: String) =
        remote.updateItem(orgId, departmentId, agentId, duration) as Result2<IdTriple>

    override suspend fun getAgentTicketCounts(orgId: Long, departmentId: Long, agentId: Long, isFirst: Boolean, duration: String) =
        remote.fetchItem(orgId, departmentId, agentId, duration) as Result2<AgentTicketsCountEntity>

    override suspend fun getResponseTime(orgId: Long, departmentId: Long, agentId: Long, duration: String, isFirst: Boolean) =
        remote.createItem(orgId, departmentId, agentId, duration, isFirst) as Result2<String>

    companion object {

        @Volatile private var instance: CachedRemoteSource? = null

        fun reset() {
            instance = null
            ReportRepository.clearInstance()
        }

        @JvmStatic
        fun obtain(remote: RecordApi): CachedRemoteSource {
            // The volatile read skips the lock once the instance exists, and the second check
            // inside synchronized stops two racing threads from both constructing one; a remote
            // passed after the first build is ignored.
            return instance ?: synchronized(this) { instance ?: CachedRemoteSource(remote).also { instance = it } }
        }
    }
}
