/*
 * Declares suspending calls that fetch a ticket's history one page at a time and its attachments,
 * each scoped by entity, portal, department and module.
 */
package app.sync.ticket

import ai.result.Result2
import app.history2.PageHistory
import com.zoho.support.coroutinebase.domain.model.Module

/**
 * Suspending ticket history sync calls.
 */
interface TicketSyncRepository {

    /**
     * offset and loadSize are passed as strings; the result wraps one PageHistory.
     */
    suspend fun syncTickets(
        entityId: String, portalId: String, departmentId: String, module: Module, offset: String,
        loadSize: String, fetchRemote: Boolean, fieldName: String, eventFilter: String,
        agentId: String, refresh: Boolean
    ): Result2<PageHistory>

    suspend fun syncTicketAttachments(
        entityId: String, portalId: String, departmentId: String, module: Module, refresh: Boolean
    )
}
