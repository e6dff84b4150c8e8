/*
 * Runs when an attachment download finishes: it clears the pending marker, refreshes the icon,
 * reports a "downloaded" status keyed by the attachment id, then optionally copies the file.
 */
package com.zoho.desk.asap.common.databinders

import android.net.Uri
import android.os.Bundle
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData

class AttachmentDownloadCompleteCallback(
    private val binder: AttachmentPreviewBinder,
    private val attachmentData: ZDPortalAttachmentData,
    private val uri: Uri?
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        binder.pendingPositions.remove(attachmentData.attachPos)
        binder.updateDownloadIcon()
        binder.navHandler?.setResult(
            attachmentData.attachment.id,
            Bundle().apply {
                putString("attachmentStatus", "downloaded")
            }
        )
        // With a null uri nothing is copied; otherwise the stored file, located by attachment id
        // and name, is written to that uri.
        uri?.let {
            binder.deskFileHandler.copyFileToUri(
                it,
                binder.deskFileHandler.getAttachmentFilePath(
                    attachmentData.attachment.id,
                    attachmentData.attachment.name
                )
            )
        }
    }
}
