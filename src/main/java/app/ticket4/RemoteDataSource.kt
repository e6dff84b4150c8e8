package app.ticket4

import ai.result.Result
import app.ticket3.TicketCountEntity

/** The ticket counts of a folder as the server gives them (TicketCountRepository fetches them). */
interface RemoteDataSource {
    suspend fun fetchCounts(orgId: Long, departmentId: Long, entityId: Long, module: String): Result<TicketCountEntity?>
}
