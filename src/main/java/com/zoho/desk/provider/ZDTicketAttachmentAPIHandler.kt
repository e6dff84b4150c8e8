/*
 * Groups four attachment operations on a single ticket: create from a File, update, list and
 * delete, each keyed by orgId and ticketId.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.tickets.ZDAttachmentsList
import desk.DeskApi
import java.io.File
import java.util.HashMap

/**
 * Forwards each call unchanged to DeskApi.getInstance(), which is read once on first use.
 * Results come back only through the callback.
 */
object ZDTicketAttachmentAPIHandler {

    private val api = DeskApi.getInstance()
    /**
     * The File and the isPublic flag are passed as they are, and nothing here checks that the file
     * exists or can be read.
     */
    fun createAttachment(callback: ZDCallback<ZDAttachment?>, orgId: String, ticketId: String, isPublic: Boolean, file: File) {
        api.createAttachment(callback, orgId, ticketId, isPublic, file)
    }

    fun updateAttachment(callback: ZDCallback<ZDAttachment?>, orgId: String, ticketId: String, attachmentId: String, optionalParams: HashMap<String, Any>?) {
        api.updateAttachment(callback, orgId, ticketId, attachmentId, optionalParams)
    }

    /**
     * Here optionalParams is typed HashMap<String, String>, which is narrower than the Any values
     * used by the other methods, so non-string options must be converted first.
     */
    fun listAllAttachments(callback: ZDCallback<ZDAttachmentsList?>, orgId: String, ticketId: String, optionalParams: HashMap<String, String>?) {
        api.listAllAttachments(callback, orgId, ticketId, optionalParams)
    }

    fun deleteAttachment(callback: ZDCallback<Void?>, orgId: String, ticketId: String, attachmentId: String) {
        api.deleteAttachment(callback, orgId, ticketId, attachmentId)
    }
}
