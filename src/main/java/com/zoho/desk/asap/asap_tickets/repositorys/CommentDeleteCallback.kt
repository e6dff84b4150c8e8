/*
 * Handles a confirmed comment deletion by first removing the comment's local row through the
 * repository's comment DAO and then calling onDeleted; exceptions go to onFailure and leave the
 * local copy in place.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException

class CommentDeleteCallback(
    private val repository: TicketsRepository,
    private val commentId: String,
    private val onDeleted: () -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.CommentDeleteCallback{
    override fun onCommentDeleted() {
        repository.database.getTicketCommentDao()
            .deleteTicketComment(commentId)
        onDeleted()
    }

    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }
}
