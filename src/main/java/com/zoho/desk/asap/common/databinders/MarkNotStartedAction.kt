/*
 * Sets the binder's attachment download views to DOWNLOAD_NOT_STARTED without touching its
 * attachments bridge.
 */
package com.zoho.desk.asap.common.databinders

import com.zoho.desk.asap.common.utils.ZDPAttachmentStatus as AttachmentDownloadState

class MarkNotStartedAction(
    private val binder: ZDPortalDetailsBinder
) : () -> Unit {
    override fun invoke() {
        binder.updateAttachmentDownloadViews(AttachmentDownloadState.DOWNLOAD_NOT_STARTED)
    }
}
