/*
 * Saves a downloaded thread into the repository database, reads it back by threadId through the
 * thread DAO and passes that stored entity to onSuccess; exceptions go to onFailure.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.TicketThread
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity

class ThreadDetailsCallback(
    private val repository: TicketsRepository,
    private val threadId: String,
    private val onSuccess: (TicketThreadEntity) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.ThreadDetailsCallback {
    override fun onThreadDetailsCallback(ticketThread: TicketThread) {
        repository.database.syncTicketThread(ticketThread)
        // Reading back after syncTicketThread means the caller gets the stored entity, not the raw
        // response.
        val threadEntity = repository.database.getTicketThreadDao().getTicketThread(threadId)
        onSuccess(threadEntity)
    }

    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }
}
