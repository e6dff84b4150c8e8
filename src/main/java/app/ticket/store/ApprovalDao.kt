package app.ticket.store

import app.approval.Approval
import app.data3.DocumentRepository

/** The Approvals table (Room DAO, written out in ApprovalAdapter); pages are limit/offset. */
interface ApprovalDao : DocumentRepository<Approval> {
    suspend fun getByTicketIdAndStatus(ticketId: Long, status: String, limit: Int, offset: Int): List<Approval>

    suspend fun deleteByTicketId(ticketId: Long)

    suspend fun getByTicketId(ticketId: Long, limit: Int, offset: Int): List<Approval>
}
