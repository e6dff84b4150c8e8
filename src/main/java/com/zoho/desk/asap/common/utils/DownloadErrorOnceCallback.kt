/*
 * Download error callback sharing a boolean flag with other callers: while the flag is true it
 * shows a toast, clears the flag and calls onDone.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.asap.api.ZDPortalException
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

class DownloadErrorOnceCallback(
    private val toastShown: Ref.BooleanRef,
    private val attachmentUtil: ZDPAttachmentUtil,
    private val onDone: () -> Unit
) : Function1<ZDPortalException, Unit> {
    override fun invoke(error: ZDPortalException) {
        // Later errors are ignored until something sets the flag true again.
        if (toastShown.element) {
            attachmentUtil.showToastForDownload(error)
            toastShown.element = false
            onDone()
        }
    }
}
