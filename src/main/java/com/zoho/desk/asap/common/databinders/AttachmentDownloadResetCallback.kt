/*
 * On a download error, resets the bridge's state for the attachment to not started; the error
 * itself is dropped and only the attachment id is used.
 */
package com.zoho.desk.asap.common.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ZDPAttachmentStatus as AttachmentDownloadState
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData

class AttachmentDownloadResetCallback(
    private val bridge: ZDPortalAttachmentsBridge,
    private val attachmentData: ZDPortalAttachmentData
) : (ZDPortalException) -> Unit {
    override fun invoke(error: ZDPortalException) {
        bridge.updateDownloadProgress(
            AttachmentDownloadState.DOWNLOAD_NOT_STARTED,
            attachmentData.attachment.id
        )
    }
}
