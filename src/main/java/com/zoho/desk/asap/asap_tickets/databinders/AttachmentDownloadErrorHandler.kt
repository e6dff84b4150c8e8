/*
 * When an attachment download reports an error, sets that attachment's status, looked up by its
 * id, back to not started. The exception itself is not read.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ZDPAttachmentStatus
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData

class AttachmentDownloadErrorHandler(private val binder: TicketPropertiesBinder,
                                     private val attachmentData : ZDPortalAttachmentData) : (ZDPortalException?)-> Unit{
    override fun invoke(exception: ZDPortalException?) {
        binder.updateDownloadProgress(ZDPAttachmentStatus.DOWNLOAD_NOT_STARTED, attachmentData.attachment.id)
    }
}
