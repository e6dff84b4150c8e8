/*
 * Wraps the comment operations of one ticket in a singleton. Its private val holds the
 * DeskApi.getInstance() result taken when the object is first initialized. Each method forwards
 * its arguments in the same order and returns nothing. Results, including a created or updated
 * comment as ZDTicketConversationComment, arrive only through the callback.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.comments.ZDTicketCommentsList
import com.zoho.desk.provider.threads.ZDTicketConversationComment
import desk.DeskApi
import java.util.ArrayList
import java.util.HashMap

object ZDTicketCommentsAPIHandler {
    private val api = DeskApi.getInstance()

    fun getAllTicketComments(callback: ZDCallback<ZDTicketCommentsList?>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        api.getAllTicketComments(callback, orgId, ticketId, optionalParams)
    }

    /**
     * attachmentIds is nullable, so a comment can be created without attachments by passing null.
     * Any ids given are forwarded as the same ArrayList.
     */
    fun createTicketComment(callback: ZDCallback<ZDTicketConversationComment?>, orgId: String, ticketId: String, comment: String, attachmentIds: ArrayList<String>?, optionalParams: HashMap<String, Any>?) {
        api.createTicketComment(callback, orgId, ticketId, comment, attachmentIds, optionalParams)
    }

    /**
     * The comment text is a required string here too, so an update always supplies text along with
     * commentId, and attachmentIds may again be null.
     */
    fun updateTicketComment(callback: ZDCallback<ZDTicketConversationComment?>, orgId: String, ticketId: String, commentId: String, comment: String, attachmentIds: ArrayList<String>?, optionalParams: HashMap<String, Any>?) {
        api.updateTicketComment(callback, orgId, ticketId, commentId, comment, attachmentIds, optionalParams)
    }

    fun getTicketComment(callback: ZDCallback<ZDTicketConversationComment?>, orgId: String, ticketId: String, commentId: String, optionalParams: HashMap<String, Any>?) {
        api.getTicketComment(callback, orgId, ticketId, commentId, optionalParams)
    }

    fun deleteTicketComment(callback: ZDCallback<Void?>, orgId: String, ticketId: String, commentId: String) {
        api.deleteTicketComment(callback, orgId, ticketId, commentId)
    }

}
