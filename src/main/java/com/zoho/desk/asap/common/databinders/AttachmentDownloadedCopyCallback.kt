/*
 * Finishes a download started from a copy request: marks the attachment as downloaded on the
 * bridge, then copies the stored file to the intent's data uri if there is one.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Intent
import com.zoho.desk.asap.common.utils.ZDPAttachmentStatus as AttachmentDownloadState
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData

class AttachmentDownloadedCopyCallback(
    private val bridge: ZDPortalAttachmentsBridge,
    private val attachmentData: ZDPortalAttachmentData,
    private val intent: Intent
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        bridge.updateDownloadProgress(
            AttachmentDownloadState.DOWNLOADED,
            attachmentData.attachment.id
        )
        // The intent's uri is the copy target; when it is null, only the status changes.
        intent.data?.let { uri ->
            bridge.deskFileHandler.copyFileToUri(
                uri,
                bridge.deskFileHandler.getAttachmentFilePath(
                    attachmentData.attachment.id,
                    attachmentData.attachment.name
                )
            )
        }
    }
}
