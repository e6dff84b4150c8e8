package com.zoho.desk.provider

import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.tickets.ZDAttachmentsList

import java.io.File
import java.util.HashMap

import desk.DeskApi

/**
 * Mirrors ZDAccountAttachmentAPIHandler, with a contact id in place of the account id.
 */
object ZDContactAttachmentAPIHandler {

    /**
     * Fetched once, when this object is first accessed.
     */
    private val apiClient = DeskApi.getInstance()

    /**
    Retrieve list of attachments for a contact.

     * @param orgId Unique identifier of an organization.
     * @param contactId Unique identifier of an contact.
     * @param optionalParam Optional parameters.
     */

    fun listAllContactAttachments(
        callback: ZDCallback<ZDAttachmentsList>,
        orgId: String,
        contactId: String,
        optionalParam: HashMap<String, Any>?
    ) {
        // optionalParam may be null and is passed on unchanged.
        apiClient.listAllContactAttachments(callback, orgId, contactId, optionalParam)
    }

    /**
    Create an attachment to a contact.

     * @param orgId Unique identifier of an organization.
     * @param contactId Unique identifier of an contact.
     * @param file File object as input.
     */

    fun createContactAttachment(
        callback: ZDCallback<ZDAttachment>,
        orgId: String,
        contactId: String,
        file: File
    ) {
        // The file is passed on as given, without being read or checked here.
        apiClient.createContactAttachment(callback, orgId, contactId, file)
    }

    /**
    Delete an individual attachment to a contact.

     * @param orgId Unique identifier of an organization.
     * @param contactId Unique identifier of an contact.
     * @param attachmentId Unique identifier of an attachment.
     */

    fun deleteContactAttachment(
        callback: ZDCallback<Void>,
        orgId: String,
        contactId: String,
        attachmentId: String
    ) {
        // Void leaves the callback with no result object beyond null.
        apiClient.deleteContactAttachment(callback, orgId, contactId, attachmentId)
    }
}
