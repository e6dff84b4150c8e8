package ticket.count

import ai.result.Result
import app.ticket3.TicketCountEntity

/** The locally stored ticket counts of a folder (TicketCountRepositoryImpl keeps them in Room). */
interface LocalDataSource {
    suspend fun getTicketCount(orgId: Long, departmentId: Long, entityId: Long, module: String): Result<Any?>
    suspend fun insert(ticketCount: TicketCountEntity)
}
