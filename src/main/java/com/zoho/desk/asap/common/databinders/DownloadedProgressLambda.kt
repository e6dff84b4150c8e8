/*
 * Called as a function, this records that the captured list item finished downloading and then
 * tells that item's attachments bridge, if the binder holds one, to mark itself downloaded.
 */
package com.zoho.desk.asap.common.databinders

import com.zoho.desk.asap.common.utils.ZDPAttachmentStatus as AttachmentDownloadState
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class DownloadedProgressLambda(
    private val binder: ZDPortalListBinder,
    private val data: ZPlatformContentPatternData
) : () -> Unit {

    override fun invoke() {
        binder.updateDownloadALLProgress(data.uniqueId, AttachmentDownloadState.DOWNLOADED)

        // The lookup is by the same uniqueId used for the progress update; a missing or null entry
        // skips the mark step.
        val attachmentsBridge =
            binder.attachmentsBridge[data.uniqueId] as ZDPortalAttachmentsBridge?
        attachmentsBridge?.markAsDownloaded()
    }

}
