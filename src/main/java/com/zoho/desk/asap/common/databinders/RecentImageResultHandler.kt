/*
 * Applies a result bundle from the recent-images list to the attachment binder. An
 * "AddRecentImage" attachment is size-checked and added, while a "RemoveRecentImage" attachment is
 * removed only if attachmentPatterns already holds its id, and that removal is also reported as
 * the "ResultAttachments" navigation result. Both keys are checked, so one bundle can carry both.
 */
package com.zoho.desk.asap.common.databinders

import android.os.Bundle
import com.zoho.desk.asap.common.utils.Attachment
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import kotlin.collections.arrayListOf

internal class RecentImageResultHandler(
    private val binder: AttachmentBinder
) : (Bundle) -> Unit {

    override fun invoke(data: Bundle) {
        data.getParcelable<Attachment>("AddRecentImage")?.also {
            it.isFileSizeExceeded = binder.isFileSizeExceeded(it.size)
            // An oversized image is marked as a failed upload.
            it.isUploadFailed = it.isFileSizeExceeded
            binder.addAttachments(arrayListOf(AttachmentBinder.createPatternData(it)), false)
        }

        data.getParcelable<Attachment>("RemoveRecentImage")?.also {
            binder.attachmentPatterns[it.id]?.also { actionItem ->
                val attachment = actionItem.data as Attachment
                binder.removeAttachment(ZPlatformContentPatternData(attachment.id, attachment))
                val bundle = Bundle().apply {
                    putParcelable("RemoveAttachment", attachment)
                }
                binder.navHandler?.setResult("ResultAttachments", bundle)
            }
        }
    }
}
