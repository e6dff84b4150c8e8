/*
 * Reports a failed attachment download to whoever subscribed to the attachment id, sending a
 * "downloadFailed" status plus the exception serialized as JSON.
 */
package com.zoho.desk.asap.common.databinders

import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData

class AttachmentDownloadFailureCallback(
    private val binder: AttachmentPreviewBinder,
    private val attachmentData: ZDPortalAttachmentData
) : (ZDPortalException) -> Unit {
    override fun invoke(error: ZDPortalException) {
        binder.navHandler?.setResult(
            attachmentData.attachment.id,
            Bundle().apply {
                putString("attachmentStatus", "downloadFailed")
                // The preview binder reads this back with gson into a ZDPortalException to choose
                // its error state.
                putString("errorData", binder.gson.toJson(error))
            }
        )
    }
}
