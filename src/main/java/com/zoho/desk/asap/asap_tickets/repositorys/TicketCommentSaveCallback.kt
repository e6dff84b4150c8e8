/*
 * Stores a newly saved comment. A Gson JSON round trip turns the API response into a
 * TicketCommentEntity, filling the fields whose JSON names match. The entity is tagged as a
 * comment of ticketId, inserted, and read back by its id for onSuccess.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.TicketComment
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity

class TicketCommentSaveCallback(
    private val repository: TicketsRepository,
    private val ticketId: String,
    private val onSuccess: (TicketCommentEntity) -> Unit,
    private val onFail: (ZDPortalException) -> Unit
) : ZDPortalCallback.TicketCommentCallback {
    override fun onTicketComment(ticketComment: TicketComment) {
        val entityJson = repository.gson.toJson(ticketComment)
        val commentEntity = repository.gson.fromJson(entityJson, TicketCommentEntity::class.java)
        commentEntity.type = "comment"
        commentEntity.ticketId = ticketId
        repository.database.getTicketCommentDao().insertTicketComment(commentEntity)
        // onSuccess gets the row as the database stored it, not the converted object.
        onSuccess(repository.database.getTicketCommentDao().getTicketComment(commentEntity.id))
    }

    override fun onException(exception: ZDPortalException) {
        onFail(exception)
    }
}
