/*
 * Follows a single attachment upload for a ZDPortalEditListBinder and keeps the binder's
 * uploadedAttachment map, pendingCount, local temp file and progress display in step. A response
 * without an id is treated as a failure. On success, if the map no longer holds this attachment's
 * id, the uploaded copy is deleted by its response id. Otherwise the map entry is marked uploaded
 * with that id.
 */
package com.zoho.desk.asap.common.databinders

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse
import com.zoho.desk.asap.common.utils.Attachment

internal class DownloadFailureFlagCallback(
        val binder: ZDPortalEditListBinder,
        val attachment: Attachment) : ZDPortalCallback.UploadAttachmentCallback {
    override fun onAttachmentUploaded(response: ASAPAttachmentUploadResponse?) {
        if (response?.id != null) {
            // A missing map entry here means the attachment is no longer tracked, so the server
            // copy is deleted instead of recorded.
            if (binder.uploadedAttachment[attachment.id] == null) binder.deleteAttachments(
                response.id
            )
            else {
                binder.uploadedAttachment[attachment.id] = attachment.apply {
                    uploaded = true
                    responseId = response.id
                }
            }
        } else {
            // The return skips the success cleanup below, because onException already deletes the
            // file and decrements pendingCount itself.
            onException(null)
            return
        }
        binder.deskFileHandler.deleteFromFileDir(attachment.name)
        binder.pendingCount--

        attachment.uploaded = true
        binder.setProgress(attachment, null, true)
    }

    override fun onException(exception: ZDPortalException?) {
        binder.handleErrorToast(exception)
        // Each upload lowers pendingCount exactly once, either here or in the success path.
        binder.pendingCount--
        binder.uploadedAttachment.remove(attachment.id)
        binder.deskFileHandler.deleteFromFileDir(attachment.name)
        binder.updateAttachmentCount()
        attachment.uploadFailed = true
        binder.setProgress(attachment, exception?.errorMsg)
    }

    /**
     * Stores the reported fraction on the attachment and redraws its progress.
     */
    override fun attachProgress(progress: Float) {
        attachment.progress = progress
        binder.setProgress(attachment, null, true)
    }
}
