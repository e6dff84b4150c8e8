/*
 * Converts one page of a ticket's conversation into thread and comment entities and caches them in
 * the repository database for ticketId and page. It then reports them with a flag saying whether
 * another page may exist. Any error while converting or caching is reported as code 103 with the
 * exception's message. A failed download of page 1, unless its code is 101, clears the ticket's
 * stored threads and comments before onFailure runs.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.google.gson.Gson
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.TicketConversation
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity
import com.zoho.desk.asap.asap_tickets.entities.TicketConversation2
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity

class TicketConversationCallback(
    private val repository: TicketsRepository,
    private val ticketId: String,
    private val page: Int,
    private val onSuccess: (ArrayList<TicketConversation2>, Boolean, Boolean) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.TicketConversationCallback {
    override fun onConversationDownloaded(ticketConversation: TicketConversation) {

        try {
            val conversations = ticketConversation.data
            val entities = ArrayList<TicketConversation2>()
            val gson = Gson()
            for (i in 0 until conversations!!.size) {
                // Each entry is read as a map. A "type" of exactly "thread" becomes a
                // TicketThreadEntity, and anything else, including a missing type, becomes a
                // TicketCommentEntity; both are copied via Gson JSON.
                val entity = if ("thread" == (conversations[i] as Map<*, *>)["type"]) gson.fromJson(
                    gson.toJson(
                        conversations[i]
                    ), TicketThreadEntity::class.java
                ) else  gson.fromJson(
                    gson.toJson(
                        conversations[i]
                    ), TicketCommentEntity::class.java
                )
                entities.add(entity)
            }

            repository.database
                .cacheConversations(
                    ticketId,
                    page,
                    entities
                )

            // a full page of 20 entries means more may follow
            onSuccess(entities,ticketConversation.data.size == 20, false)
        } catch (e: Exception) {
            onFailure(ZDPortalException(103, e.message))
        }

    }

    override fun onException(exception: ZDPortalException) {
        if (page == 1 && 101 != exception.errorCode) {
            repository.database.getTicketThreadDao()
                .deleteTicketThreads(ticketId)
            repository.database.getTicketCommentDao()
                .deleteTicketComments(ticketId)
        }
        onFailure(exception)
    }
}
