/*
 * Stores the server's answer to a thread save. An existing thread is synced into the database, a
 * new one is converted and inserted, and in both cases the stored row is then passed to onSuccess.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.TicketThread
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity

class ThreadSaveCallback (
    private val repository: TicketsRepository,
    private val threadId: String?,
    private val ticketId: String,
    private val onSuccess: (TicketThreadEntity) -> Unit,
    private val onFail: (ZDPortalException) -> Unit
) : ZDPortalCallback.ThreadDetailsCallback {
    override fun onThreadDetailsCallback(ticketThread: TicketThread) {
        // Because apply returns its non-null receiver, the run branch is taken only when threadId
        // is null, which means a new thread.
        threadId?.apply {
            repository.database.syncTicketThread(ticketThread)
        } ?: kotlin.run {
            val entityJson = repository.gson.toJson(ticketThread)
            val threadEntity = repository.gson.fromJson(entityJson, TicketThreadEntity::class.java)
            threadEntity.type = "thread"
            threadEntity.ticketId = ticketId
            repository.database.getTicketThreadDao().insertTicketThread(threadEntity)
        }
        // The lookup uses the response's id, since threadId is null for a new thread.
        onSuccess(repository.database.getTicketThreadDao().getTicketThread(ticketThread.id))
    }

    override fun onException(exception: ZDPortalException) {
        onFail(exception)
    }
}
