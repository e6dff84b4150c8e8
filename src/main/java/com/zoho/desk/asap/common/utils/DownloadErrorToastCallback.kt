/*
 * Download error callback that shows a toast only when showToast is set, then always forwards the
 * error to the wrapped callback.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.asap.api.ZDPortalException
import kotlin.jvm.functions.Function1

class DownloadErrorToastCallback(
    private val showToast: Boolean,
    private val attachmentUtil: ZDPAttachmentUtil,
    private val callback: (ZDPortalException) -> Unit
) : Function1<ZDPortalException, Unit> {
    override fun invoke(error: ZDPortalException) {
        if (showToast) {
            attachmentUtil.showToastForDownload(error)
        }
        callback(error)
    }
}
