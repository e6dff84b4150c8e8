/*
 * Handles fetched thread details by syncing them into the local database and then reading the
 * stored row back by threadId, so onSuccess gets the database's version of the thread. Errors pass
 * straight to onFail.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.TicketThread
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity

class ThreadFetchCallback(
    private val repository: TicketsRepository,
    private val threadId: String,
    private val onSuccess: (TicketThreadEntity) -> Unit,
    private val onFail: (ZDPortalException) -> Unit
) : ZDPortalCallback.ThreadDetailsCallback {
    override fun onThreadDetailsCallback(ticketThread: TicketThread) {
        repository.database.syncTicketThread(ticketThread)
        onSuccess(repository.database.getTicketThreadDao().getTicketThread(threadId))
    }

    override fun onException(exception: ZDPortalException) {
        onFail(exception)
    }
}
