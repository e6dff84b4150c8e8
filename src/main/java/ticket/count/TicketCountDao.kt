package ticket.count

import app.ticket3.TicketCountEntity

/** The ticket counts of the Room database (table TicketCount); TicketCountDaoImpl runs the queries. */
interface TicketCountDao {
    fun insert(ticketCounts: TicketCountEntity)
    fun getTicketCount(orgId: Long, departmentId: Long, entityId: Long, module: String): TicketCountEntity?
}
