/*
 * Binds an attachment preview row and opens the attachment in a document viewer. The row holds a
 * file-type icon, a view label, a preview button and a progress bar. On a preview click, a file
 * already on disk is opened at once. Otherwise the progress bar is shown, the parent is asked
 * through setParentResult with the attachment id, and pendingPreview stays set so that
 * onStatusChanged opens the viewer once the status becomes "downloaded". retryAction sends the
 * request again with flags marking a retry and whether a preview is waiting.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.AttachmentFileManager
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.asap.common.utils.ZDPAttachmentUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.bumptech.glide.load.model.GlideUrl
import java.io.File

class ImageViewBinder(context: Context) : AttachmentPreviewBaseBinder(context) {

    /**
     * True from a preview click that needs a download until the "downloaded" status arrives. It is
     * cleared before navigating, so a later status change does not open the viewer again.
     */
    private var pendingPreview = false
    lateinit var buttonData: ZPlatformViewData

    // Opens the document viewer once a download requested for preview has finished.
    override fun onStatusChanged(status: String?) {
        if (pendingPreview && status == "downloaded") {
            pendingPreview = false
            getDocumentPreviewData()?.let { (uri, mimeType) ->
                getNavHandler()?.startNavigation(
                    ZPlatformNavigationData()
                        .setNavigationKey("startDocumentViewer")
                        .passOn()
                        .setDocumentPreviewData(uri, mimeType)
                        .build()
                )
            }
        }
    }

    override fun bindItems(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        items.forEach { item: ZPlatformViewData ->
            when (item.key) {
                "attachmentFileTypeImage" -> {
                    // The icon is excluded from accessibility, and its drawable is picked from the
                    // attachment name by getAttachmentResource.
                    item.setBasicAccessibilityData(null, null, ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    item.setImageData(null, attachmentData?.attachment?.let { at ->
                        deskCommonUtil.getDrawable(
                            context,
                            attachmentUtil.getAttachmentResource(at.name)
                        )
                    }, null, null)
                }

                "documentActionView" -> {
                    item.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Label_view))
                    // Hidden whenever attachment download is disabled globally, matching the early
                    // return in doPerform.
                    item.setHide(!DeskCommonUtil.getInstance().isAttachmentDownloadEnabled)
                }

                "documentPreviewButton" -> {
                    // The button and progress bar take opposite visibility from the same
                    // downloading flag.
                    item.setHide(downloading)
                    // updateDownloading uses buttonData and progressView, so bindItems must bind both
                    // keys before updateDownloading runs, or the lateinit access throws.
                    buttonData = item
                }

                "documentPreviewProgressBar" -> {
                    item.setHide(!downloading)
                    progressView = item
                }
            }
        }
        return items
    }

    /**
     * Flips both views and pushes each one through updateSegmentItemUI so the row redraws. It
     * relies on both views having been bound first.
     */
    override fun updateDownloading(isDownloading: Boolean) {
        downloading = isDownloading
        progressView.setHide(!isDownloading)
        getUiHandler()?.updateSegmentItemUI(
            ZPlatformUIProtoConstants.ZPSegmentType.container,
            progressView
        )
        buttonData.setHide(isDownloading)
        getUiHandler()?.updateSegmentItemUI(
            ZPlatformUIProtoConstants.ZPSegmentType.container,
            buttonData
        )
    }

    /**
     * Returns null without an attachment. Otherwise it builds a FileProvider content Uri from the
     * authority packageName + FILE_AUTHORITY for the attachment's local path, plus a mime type
     * derived from its name.
     */
    fun getDocumentPreviewData(): Pair<Uri, String>? {
        val attachment = attachmentData?.attachment ?: return null
        val uri = FileProvider.getUriForFile(
            context, context.packageName + ZDPAttachmentUtil.FILE_AUTHORITY,
            File(
                AttachmentFileManager(context).getAttachmentFilePath(
                    attachment.id,
                    attachment.name
                )
            )
        )
        val mimeType = deskCommonUtil.getAttachmentType(attachment.name)
        return Pair(uri, mimeType)
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        when (actionKey) {
            "documentPreviewClick" -> {
                // Returns before pendingPreview is set, so nothing waits for a download that was
                // never requested.
                if (!DeskCommonUtil.getInstance().isAttachmentDownloadEnabled) return
                // Set before the file check and cleared again below when the file already exists.
                pendingPreview = true
                attachmentData?.let { attachmentData ->
                    attachmentData.attachment?.let { attachment ->
                        if (File(deskFileHandler.getAttachmentFilePath(attachment.id, attachment.name)).exists()) {
                            pendingPreview = false
                            getDocumentPreviewData()?.let { (uri, mimeType) ->
                                getNavHandler()?.startNavigation(
                                    ZPlatformNavigationData()
                                        .setNavigationKey("startDocumentViewer")
                                        .setDocumentPreviewData(uri, mimeType)
                                        .build()
                                )
                            }
                        } else {
                            // Shows the progress bar before requesting the download, so the button
                            // cannot be pressed again meanwhile.
                            updateDownloading(true)
                            getNavHandler()?.setParentResult(attachment.id, Bundle())
                        }
                    }
                }
            }
        }

    }

    override fun retryAction() {
        super.retryAction()
        // Only the downloading flag is set, and only when a preview is still waiting for the file.
        if (pendingPreview) {
            downloading = true
        }
        attachmentData?.attachment?.id?.let {
            // The parent gets the attachment id along with isRetry true and isPreviewAction,
            // telling it whether to treat the result as a preview.
            getNavHandler()?.setParentResult(it, Bundle().apply {
                putBoolean("isRetry", true)
                putBoolean("isPreviewAction", pendingPreview)
            })
        }
    }

    /**
     * Hands the URL to the caller wrapped in a GlideUrl, with null as the second argument.
     */
    override fun downloadImage(photoUrl: String, onCompletion: (Any?, Any?) -> Unit) {
        onCompletion(GlideUrl(photoUrl), null)
    }
}
