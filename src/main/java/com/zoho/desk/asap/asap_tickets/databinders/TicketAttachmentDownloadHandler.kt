/*
 * Runs once an attachment download completes, and ignores its Int argument. It marks the
 * attachment as downloaded on the binder. Then, if the intent carries a target URI, it copies the
 * local file, located by the attachment's id and name, to that URI.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Intent

import com.zoho.desk.asap.common.utils.ZDPAttachmentStatus
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData

internal class TicketAttachmentDownloadHandler(
    private val binder: TicketPropertiesBinder,
    private val attachmentData: ZDPortalAttachmentData,
    private val intent: Intent,
) : Function1<Int, Unit> {

    override fun invoke(p1: Int) {
        binder.updateDownloadProgress(
            ZDPAttachmentStatus.DOWNLOADED,
            attachmentData.attachment.id
        )

        intent.data?.let { intentData ->
            binder.deskFileHandler.copyFileToUri(
                intentData, binder.deskFileHandler.getAttachmentFilePath(
                    attachmentData.attachment.id,
                    attachmentData.attachment.name
                )
            )
        }
    }
}
