/*
 * Shows a fixed list of attachments given at construction and handles previewing and downloading
 * them. getZPlatformListData converts attachmentsList into currentListData through attachmentUtil
 * and afterwards replays it. A tap stores the row's attachment data in selectedAttachment. It then
 * either pushes the preview screen with every attachment plus the tapped position, or asks the
 * platform for a document-writer destination. That request's result comes back in onResultData
 * under the same key, which starts the download for selectedAttachment and reflects status changes
 * in the matching row.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zoho.desk.asap.api.response.ASAPAttachment
import com.zoho.desk.asap.common.utils.ZDPAttachmentStatus as AttachmentDownloadState
import com.zoho.desk.asap.common.utils.ZDPAttachmentListData
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class ZDPortalAttachmentsBridge(
    c: Context,
    var attachmentsList: List<ASAPAttachment>?,
    var id1: String,
    var id2: String?,
    var attachType: Int,
    var onNoAttachments: () -> Unit
) : ZDPortalListBinder(c) {

    /**
     * Shared by doPerform, getBundle and onResultData; the download result relies on it still
     * holding the row tapped before the document-writer request.
     */
    private var selectedAttachment: ZDPortalAttachmentData? = null

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        // The total attachment count, or 0 when the list is null, is passed along with each row.
        return attachmentUtil.bindAttachments(data, items, attachmentsList?.size ?: 0)
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        // This runs for every action, so any action's data must be content-pattern data holding
        // ZDPAttachmentListData or the casts throw.
        selectedAttachment =
            ((data as ZPlatformContentPatternData).data as ZDPAttachmentListData).attachmentData
        if (actionKey == "onAttachmentClick") {
            // The first argument distinguishes a preview (false) from a download (true, below).
            zdpCommonUtil.triggerAttachmentEvent(false, attachType)
            navHandler?.startNavigation(
                ZPlatformNavigationData
                    .invoke()
                    .add()
                    .setNavigationKey("asapAttachmentPreviewBaseScreen")
                    .passData(getBundle(actionKey))
                    .build()
            )
        } else if (actionKey == "zpAttachmentDownload") {
            zdpCommonUtil.triggerAttachmentEvent(true, attachType)
            selectedAttachment?.attachment?.let {
                navHandler?.startNavigation(
                    ZPlatformNavigationData.invoke()
                        .setRequestKey(actionKey)
                        .setNavigationKey("startDocumentWriter")
                        .setDocumentWriterData(it.name, deskCommonUtil.getAttachmentType(it.name) ?: "document/*")
                        .build()
                )
            }
        }
    }

    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)
        if (actionKey == "onAttachmentClick") {
            bundle.putString(
                "attachmentPreviewData",
                attachmentUtil.parseAttachmentsFromPatternData(currentListData)
            )
            selectedAttachment?.let {
                bundle.putInt("selectedAttachment", it.attachPos)
            }
        }
        return bundle
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        search: String?,
        isLoadMore: Boolean
    ) {
        if (currentListData.isEmpty()) {
            // Built only while the list is empty, so later calls reuse the same rows; if the
            // conversion yields no rows, it is retried on every call.
            currentListData = attachmentUtil.getAttachmentsData(attachmentsList, id1, id2, attachType, true)
        }
        onListSuccess(currentListData)
    }

    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(arguments, onSuccess, onFail, listUIHandler, navigationHandler)
        onSuccess()
        // The list-item segment is rendered only after success is reported.
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
    }

    internal fun updateDownloadProgress(status: AttachmentDownloadState, id: String) {
        // Only the row whose uniqueId equals id is changed and redrawn; an unknown id changes
        // nothing.
        currentListData.find { it.uniqueId == id }?.let {
            (it.data as ZDPAttachmentListData).setAttachmentStatus(status)
            uiHandler?.updateData(it)
        }
    }

    fun markAsDownloaded() {
        currentListData.also {
            // Every row is marked downloaded, and refresh is called once per row.
            it.forEach { item ->
                (item.data as ZDPAttachmentListData).setAttachmentStatus(
                    AttachmentDownloadState.DOWNLOADED
                )
                uiHandler?.refresh()
            }
        }
    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        // Only the download request is handled, and only when the result bundle holds an Intent
        // under "ZPlatformResultIntent".
        if (requestKey == "zpAttachmentDownload") {
            (data?.get("ZPlatformResultIntent") as Intent?)?.also { intent ->
                selectedAttachment?.let {
                    // The row is looked up by the attachment's id and marked downloading before
                    // the file work starts.
                    updateDownloadProgress(AttachmentDownloadState.DOWNLOADING, it.attachment.id)
                    // Two callbacks are built from this binder and the attachment, and the second
                    // one also gets the destination intent.
                    attachmentUtil.checkAndDownloadFile(
                        it,
                        false,
                        AttachmentDownloadResetCallback(this, it),
                        AttachmentDownloadedCopyCallback(this, it, intent)
                    )
                }
            }
        }
    }
}
