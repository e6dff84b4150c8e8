/*
 * Binds the image preview of an attachment: the image item shows a type icon chosen from the file
 * name and, for image files, a URL from the attachment util, while a progress bar takes its place
 * during a download. Both view items are kept so that updateDownloading can flip their visibility
 * and push each back to the container segment. Retry also sends an "isRetry" result to the parent,
 * keyed by the attachment id.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType

class AttachmentPreviewImageBinder(context: Context) : AttachmentPreviewBaseBinder(context) {

    private lateinit var imageData: ZPlatformViewData

    override fun bindItems(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        val attachmentData = data.data as ZDPortalAttachmentData
        items.forEach { item ->
            when (item.key) {
                "attachmentImage" -> {
                    item.setBasicAccessibilityData(
                        accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY
                    )
                    // The image and the progress bar always get opposite visibility from the
                    // shared downloading flag.
                    item.hide = downloading
                    imageData = item
                    val attachment = attachmentData.attachment
                    val imgId = attachmentUtil.getAttachmentResource(attachment.name)
                    // Non-image files get no URL and show only the drawable.
                    val imgFormatId = if (deskCommonUtil.isImg(attachment.name)) attachmentUtil.getAttachmentImgURL(attachmentData) else null
                    val drawable = deskCommonUtil.getDrawable(context, imgId)
                    item.setImageData(drawable = drawable, photoURL = imgFormatId)
                }
                "documentPreviewProgressBar" -> {
                    item.hide = !downloading
                    progressView = item
                }
            }
        }
        return items
    }

    override fun updateDownloading(downloading: Boolean) {
        this.downloading = downloading
        // Both items must have been bound first; calling this earlier throws on the uninitialised
        // lateinit fields.
        progressView.hide = !downloading
        uiHandler?.updateSegmentItemUI(ZPSegmentType.container, progressView)
        imageData.hide = downloading
        uiHandler?.updateSegmentItemUI(ZPSegmentType.container, imageData)
    }

    override fun retryAction() {
        super.retryAction()
        attachmentData?.attachment?.id?.let { id ->
            navHandler?.setParentResult(id, Bundle().apply {
                putBoolean("isRetry", true)
            })
        }
    }
}
