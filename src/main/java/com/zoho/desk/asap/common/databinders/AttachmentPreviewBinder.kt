/*
 * Runs a swipeable attachment preview screen. It reads the starting index and a JSON list of
 * attachments from the launch bundle, builds one pager page per attachment, and keeps the top
 * bar's title and download icon in step with the page shown. Tapping download calls
 * openAttachment, which either reports a no-network failure or opens a document writer. The
 * writer's chosen URI returns through onResultData, where a cached file is copied to it or a
 * download starts. pendingPositions holds the indices being downloaded and decides whether the
 * icon is hidden; the icon and title exist only after bindTopNavigation has run.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.util.ZohoDeskUtil
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import java.io.File

class AttachmentPreviewBinder(c: Context) : ZDPortalDetailsBinder(c) {

    /**
     * Index into attachments of the page on screen, taken from the bundle and then from
     * onPageSelected; every attachments[selectedIndex] lookup expects it to be in range.
     */
    var selectedIndex = 0
    /**
     * Stored by bindTopNavigation; while null, title updates in onPageSelected are skipped.
     */
    var titleView: ZPlatformViewData? = null
    var downloadIconView: ZPlatformViewData? = null
    /**
     * Replaced as a whole from the bundle JSON; without "attachmentPreviewData" it stays empty and
     * the pager gets no pages.
     */
    var attachments: ArrayList<ZDPortalAttachmentData> = ArrayList()
    /**
     * Positions are added without checking for duplicates, so one position can appear more than
     * once, and each remove takes out only one entry.
     */
    val pendingPositions = ArrayList<Int>()

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        detailUIHandler: ZPlatformOnDetailUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(bundle, onSuccess, onFail, detailUIHandler, navigationHandler)
        bundle?.let {
            // Bundle.getInt returns 0 for a missing key, so the first attachment is selected by
            // default.
            selectedIndex = it.getInt("selectedAttachment")
        }
        bundle?.getString("attachmentPreviewData")?.let {
            // The TypeToken keeps the generic element type; without it Gson would build maps
            // instead of ZDPortalAttachmentData items.
            attachments = Gson().fromJson<ArrayList<ZDPortalAttachmentData>>(
                it, object : TypeToken<ArrayList<ZDPortalAttachmentData>>() {}.type
            )
        }
        this.uiHandler?.renderSegmentUI(ZPSegmentType.topNavigationBar)
        this.uiHandler?.renderSegmentUI(ZPSegmentType.container)
        onSuccess()
    }

    // Hides the download icon while the selected attachment is being downloaded.
    fun updateDownloadIcon() {
        val icon = downloadIconView ?: return
        if (!DeskCommonUtil.getInstance().isAttachmentDownloadEnabled()) return
        // For example, with pendingPositions [2] the icon hides on page 2 and shows again after
        // paging to 1.
        icon.setHide(pendingPositions.isNotEmpty() && pendingPositions.contains(selectedIndex))
        this.uiHandler?.updateSegmentItemUI(ZPSegmentType.topNavigationBar, icon)
    }

    /**
     * Called with false from the download action and with true from the retry path in
     * onResultData; it always works on the attachment at selectedIndex.
     */
    fun openAttachment(fromDownloadSuccess: Boolean) {
        val attachData = attachments[selectedIndex]
        zdpCommonUtil.triggerAttachmentEvent(true, attachData.type, true)

        // Fails only when the device is offline and no cached copy exists; a cached file can still
        // be saved while offline.
        if (!ZohoDeskUtil.isConnectedToNetwork(context) && !File(deskFileHandler.getAttachmentFilePath(attachData.attachment.id, attachData.attachment.name)).exists()) {
            // Only a fresh request marks the position, so a call after a download does not add it
            // again.
            if (!fromDownloadSuccess) {
                pendingPositions.add(selectedIndex)
                updateDownloadIcon()
            }
            // The failure goes to the page keyed by the attachment id, with error code 101 as
            // JSON.
            navHandler?.setResult(attachData.attachment.id, Bundle().apply {
                putString("attachmentStatus", "downloadFailed")
                putString(
                    "errorData",
                    gson.toJson(ZDPortalException(101, "No Network connection"))
                )
            })
        } else {
            if (fromDownloadSuccess) {
                // Removes the value attachPos, not an index, then refreshes the icon so it can
                // reappear.
                pendingPositions.remove(attachData.attachPos)
                updateDownloadIcon()
            }
            val targetAttachment = attachData.attachment
            // The writer's result comes back to onResultData under request key "zpDownload",
            // carrying the destination URI.
            navHandler?.startNavigation(
                ZPlatformNavigationData.invoke()
                    .setRequestKey("zpDownload")
                    .setNavigationKey("startDocumentWriter")
                    .passOn()
                    .add()
                    .setDocumentWriterData(
                        targetAttachment.name,
                        deskCommonUtil.getAttachmentType(targetAttachment.name)
                    )
                    .build()
            )
        }
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        if (actionKey == "zpDownload") {
            openAttachment(false)
        }
    }

    override fun onPageSelected(recordId: String, fieldName: String, position: Int) {
        super.onPageSelected(recordId, fieldName, position)
        // Set before the title and icon updates, because updateDownloadIcon reads selectedIndex.
        selectedIndex = position
        val name = attachments[position].attachment.name
        titleView?.setData(name)?.let {
            this.uiHandler?.updateSegmentItemUI(ZPSegmentType.topNavigationBar, it)
        }
        updateDownloadIcon()
    }

    override fun onResultData(requestKey: String, bundle: Bundle?) {
        super.onResultData(requestKey, bundle)

        if (requestKey == "zpDownload") {
            (bundle?.get("ZPlatformResultIntent") as Intent?)?.let { intent ->
                val uri = intent.data
                val attachData = attachments[selectedIndex]

                // A cached file is copied straight to the URI. Otherwise the page is told it is
                // downloading, the position is marked, and the URI goes to the complete callback.
                if (File(deskFileHandler.getAttachmentFilePath(attachData.attachment.id, attachData.attachment.name)).exists()) {
                    uri?.let {
                        deskFileHandler.copyFileToUri(
                            it,
                            deskFileHandler.getAttachmentFilePath(attachData.attachment.id, attachData.attachment.name)
                        )
                    }
                } else {
                    navHandler?.setResult(attachData.attachment.id, Bundle().apply {
                        putString("attachmentStatus", "downloading")
                    })
                    pendingPositions.add(selectedIndex)
                    updateDownloadIcon()
                    attachmentUtil.downloadFile(
                        attachData,
                        AttachmentDownloadFailureCallback(this, attachData),
                        AttachmentDownloadCompleteCallback(this, attachData, uri)
                    )
                }
            }
        }

        // Runs for every result, separate from the branch above; it acts only when the request key
        // equals an attachment id, as the preview pages use those ids.
        val attachData = attachments.firstOrNull { it.attachment.id == requestKey }
        attachData?.let {
            // A retry from a preview action downloads again with no target URI. Any other retry
            // goes through openAttachment(true), which uses selectedIndex rather than the matched
            // entry.
            if (bundle?.getBoolean("isRetry") == true) {
                if (bundle.getBoolean("isPreviewAction")) {
                    attachmentUtil.downloadFile(
                        it,
                        AttachmentDownloadFailureCallback(this, it),
                        AttachmentDownloadCompleteCallback(this, it, null)
                    )
                } else {
                    openAttachment(true)
                }
            } else {
                // This marks the matched attachment's position.
                pendingPositions.add(it.attachPos)
                updateDownloadIcon()
                // A non-retry request downloads with a null URI, so nothing is copied to a
                // user-chosen location.
                attachmentUtil.downloadFile(
                    it,
                    AttachmentDownloadFailureCallback(this, it),
                    AttachmentDownloadCompleteCallback(this, it, null)
                )
            }
        }
    }

    override fun getZPlatformHeaderData(onHeaderSuccess: (binderHeader: ZPlatformContentPatternData) -> Unit, onFail: (error: ZPUIStateType?) -> Unit) {
        // The header carries selectedIndex, so the pager can open on the chosen attachment.
        onHeaderSuccess(ZPlatformContentPatternData("selectedAttachment", selectedIndex))
    }

    override fun getZPlatformViewPagerData(recordId: String, fieldName: String): ArrayList<ZPlatformPageContentPatternData>? {
        val viewPagerList = ArrayList<ZPlatformPageContentPatternData>()

        for (i in attachments.indices) {
            val attachData = attachments[i]
            // The attachment id is the page's record id, which onResultData later matches against
            // request keys. Images get the image screen, all other files get the document screen,
            // and the whole item goes along as JSON.
            val viewPagerItem = ZPlatformPageContentPatternData(
                attachData.attachment.id,
                if (deskCommonUtil.isImg(attachData.attachment.name)) "asapImagePreviewScreen" else "asapDocumentPreviewScreen",
                Bundle().apply { putString("previewAttachment", Gson().toJson(attachData)) }
            )
            viewPagerList.add(viewPagerItem)
        }

        return viewPagerList
    }

    override fun bindTopNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        items.forEach {
            when (it.key) {
                "zpback" -> {
                    it.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_Back))
                    it.setImageData(drawable = ContextCompat.getDrawable(context, R.drawable.zdp_ic_arrow_back))
                }
                "zpdownloadicon" -> {
                    it.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_Download))
                    // The icon starts hidden when downloads are disabled; updateDownloadIcon then
                    // never changes it.
                    it.setHide(!DeskCommonUtil.getInstance().isAttachmentDownloadEnabled())
                    it.setImageData(drawable = ContextCompat.getDrawable(context, R.drawable.zdp_ic_action_download))
                    downloadIconView = it
                }
                "zpscreentitle" -> { titleView = it }
            }
        }
        return items
    }

    override fun bindItems(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // Hands the content data's payload to the controllers item, if it is present; other items
        // pass through unchanged.
        items.find { it.key == "attachmentPreviewControllers" }?.setData(null, null, data.data)
        return items
    }
}
