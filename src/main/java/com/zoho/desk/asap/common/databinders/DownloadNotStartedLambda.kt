/*
 * Reports that the list item identified by the captured pattern data has not started downloading,
 * by passing its uniqueId and DOWNLOAD_NOT_STARTED to the binder's download-all progress update
 * each time the function is called.
 */
package com.zoho.desk.asap.common.databinders

import com.zoho.desk.asap.common.utils.ZDPAttachmentStatus as AttachmentDownloadState
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class DownloadNotStartedLambda(
    private val binder: ZDPortalListBinder,
    private val data: ZPlatformContentPatternData
) : () -> Unit {

    override fun invoke() {
        binder.updateDownloadALLProgress(data.uniqueId, AttachmentDownloadState.DOWNLOAD_NOT_STARTED)
    }

}
