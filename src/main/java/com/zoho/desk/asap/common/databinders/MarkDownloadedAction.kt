/*
 * Marks the binder's attachments bridge as downloaded, if one is set, then refreshes the
 * attachment views to the DOWNLOADED state.
 */
package com.zoho.desk.asap.common.databinders

import com.zoho.desk.asap.common.utils.ZDPAttachmentStatus as AttachmentDownloadState

class MarkDownloadedAction(
    private val binder: ZDPortalDetailsBinder
) : () -> Unit {
    override fun invoke() {
        binder.attachmentsBridge?.markAsDownloaded()
        binder.updateAttachmentDownloadViews(AttachmentDownloadState.DOWNLOADED)
    }
}
