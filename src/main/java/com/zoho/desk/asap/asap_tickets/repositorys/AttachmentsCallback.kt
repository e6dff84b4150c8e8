/*
 * Adapts an attachments download to two lambdas: exceptions go straight to onFailure, and a
 * downloaded list reaches onSuccess only when it holds at least one attachment.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPAttachment
import com.zoho.desk.asap.api.response.ASAPAttachmentsList

class AttachmentsCallback(
    private val onFailure: (ZDPortalException) -> Unit,
    private val onSuccess: (ArrayList<ASAPAttachment>) -> Unit
) :
    ZDPortalCallback.AttachmentsCallback {
    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }

    override fun onAttachmentsDownloaded(attachmentsList: ASAPAttachmentsList) {
        // An empty list is reported as a failure with code 104, so onSuccess never receives zero
        // attachments.
        if (attachmentsList.data.isEmpty()) {
            onFailure(ZDPortalException(104, "No data"))
            return
        }
        onSuccess(attachmentsList.data)
    }

}
