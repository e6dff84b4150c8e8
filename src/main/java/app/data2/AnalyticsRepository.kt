package app.data2

import ai.result.Result2
import dalranor.AgentTicketsCountEntity
import dalranor.IdTriple

/**
 * The agent analytics that the reporting use cases (app.reporting) read: customer happiness,
 * resolution time, response time and the agent's ticket counts. Every call takes the org,
 * department (0 = all departments) and agent ids and a duration name such as "THIS_WEEK".
 * CachedRemoteSource implements it on top of the report API (app.reports.api.RecordApi).
 */
interface AnalyticsRepository {

    /** Good, bad and ok rating shares in percent: IdTriple second = good, first = bad, third = ok. */
    suspend fun getCustomerHappiness(orgId: Long, departmentId: Long, agentId: Long, duration: String): Result2<IdTriple>

    /** The agent's average resolution time, as text. */
    suspend fun getResolutionTime(orgId: Long, departmentId: Long, agentId: Long, duration: String): Result2<String>

    /** The agent's average response time, as text; isFirst asks for the first response only. */
    suspend fun getResponseTime(orgId: Long, departmentId: Long, agentId: Long, duration: String, isFirst: Boolean): Result2<String>

    /** The agent's open, on-hold, closed and overdue ticket counts. */
    suspend fun getAgentTicketCounts(orgId: Long, departmentId: Long, agentId: Long, isFirst: Boolean, duration: String): Result2<AgentTicketsCountEntity>

    companion object {
        /** The shared repository: CachedRemoteSource over the report API. */
        @JvmStatic
        fun getInstance(): AnalyticsRepository = CachedRemoteSource.obtain(
            app.reports.api.ReportRepository.getInstance(
                brivovel.AgentModule.provideAgentRemoteSource(),
                app.reports.api.StatusStatsParser()
            )
        )
    }
}
