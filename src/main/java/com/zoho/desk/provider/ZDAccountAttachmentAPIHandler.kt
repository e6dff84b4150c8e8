package com.zoho.desk.provider

import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.tickets.ZDAttachmentsList

import java.io.File
import java.util.HashMap

import desk.DeskApi

/**
 * Forwards account attachment calls to the API client, and every result arrives through the
 * callback.
 */
object ZDAccountAttachmentAPIHandler {

    /**
     * Fetched once, when this object is first accessed.
     */
    private val apiClient = DeskApi.getInstance()

    /**
     Lists all attachments of an account.

     * @param orgId Unique identifier of an organization.
     * @param accountId Unique identifier of an account.
     * @param optionalParam Optional parameters.
     */

    fun listAllAccountAttachments(
        callback: ZDCallback<ZDAttachmentsList>,
        orgId: String,
        accountId: String,
        optionalParam: HashMap<String, Any>?
    ){
        apiClient.listAllAccountAttachments(callback, orgId, accountId, optionalParam)
    }

    /**
     Creates the provided file as an attachment.

     * @param orgId Unique identifier of an organization.
     * @param accountId Unique identifier of an account.
     * @param file File object as input
     */

    fun createAccountAttachment(
        callback: ZDCallback<ZDAttachment>,
        orgId: String,
        accountId: String,
        file: File
    ){
        // The file is handed on as given; this method neither reads nor checks it.
        apiClient.createAccountAttachment(callback, orgId, accountId, file)
    }

    /**
     Deletes an attachment of an account.

     * @param orgId Unique identifier of an organization.
     * @param accountId Unique identifier of an account.
     * @param attachmentId Unique identifier of an attachment.
     */

    fun deleteAccountAttachment(
        callback: ZDCallback<Void>,
        orgId: String,
        accountId: String,
        attachmentId: String
    ){
        // Void leaves the callback with no result object beyond null.
        apiClient.deleteAccountAttachment(callback, orgId, accountId, attachmentId)
    }
}
