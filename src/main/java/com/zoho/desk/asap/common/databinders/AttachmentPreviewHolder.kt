/*
 * Drives a paged attachment preview screen. initialize reads the starting index and a JSON list of
 * attachments from the bundle, and getZPlatformViewPagerData turns each attachment into an image
 * or document page. onPageSelected keeps the title and the download icon in step with the current
 * page. A download action opens a document writer under request key "zpDownload", and onResultData
 * then copies an already stored file to the chosen URI or downloads it first; each outcome is
 * reported to the navigation handler, keyed by attachment id, as an "attachmentStatus" string.
 * failedPositions is shared state: the download icon stays hidden for any page whose position is
 * listed there.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.content.Intent
import android.net.Uri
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
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class AttachmentPreviewHolder(context: Context) : ZDPortalDetailsBinder(context) {

    /**
     * Index into previewData of the page being shown. initialize and each page change set it, and
     * openAttachment and onResultData index previewData with it, so it must stay within that
     * list's bounds.
     */
    var selectedAttachmentPosition = 0
    var screenTitleView : ZPlatformViewData? = null
    /**
     * Assigned only when bindTopNavigation meets the "zpdownloadicon" item, which is why
     * updateDownloadIcon checks isInitialized before touching it.
     */
    lateinit var downloadIconView : ZPlatformViewData
    var previewData = arrayListOf<ZDPortalAttachmentData>()
    /**
     * Positions are added when a non-retry download starts or an offline save fails, and removed
     * on download success or on a retry that goes ahead.
     */
    val failedPositions = arrayListOf<Int>()

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        when(actionKey){
            "zpDownload" -> {
                openAttachment(isRetry = false)
            }
        }
    }

    override fun onPageSelected(
        recordId: String,
        fieldName: String,
        position: Int
    ) {
        super.onPageSelected(recordId, fieldName, position)
        selectedAttachmentPosition = position
        // Throws if previewData has no entry at this position, for example when the bundle carried
        // no attachment list.
        val attachName = previewData[selectedAttachmentPosition].attachment.name
        // Nothing is pushed to the top bar until bindTopNavigation has captured the title view.
        screenTitleView?.setData(attachName)?.let {
            uiHandler?.updateSegmentItemUI(
                ZPSegmentType.topNavigationBar,
                it
            )
        }
        updateDownloadIcon()
    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        // This is the document writer's result; the intent's data URI is the destination the user
        // picked, and it may be null.
        if (requestKey == "zpDownload"){
            val intent = data?.get("ZPlatformResultIntent") as Intent?
            intent?.let { resultIntent ->
                val uri = resultIntent.data
                previewData[selectedAttachmentPosition].let {  attachmentData ->
                    //file was already downloaded, copy the URI if any
                    if(deskFileHandler.exists(attachmentData.attachment.id, attachmentData.attachment.name)){
                        uri?.let {
                            deskFileHandler.copyFile(
                                it,
                                deskFileHandler.getFile(attachmentData.attachment.id, attachmentData.attachment.name)
                            )
                        }
                    } else {
                        navHandler?.setResult(attachmentData.attachment.id, Bundle().apply {
                            putString("attachmentStatus", "downloading")
                        })
                        downloadAttachment(attachmentData, uri, false)
                    }
                }
            }
        }

        // This check runs independently of the one above and handles results keyed by an
        // attachment id.
        previewData.find {
            it.attachment.id == requestKey
        }?.let {
            val attData = it
            // Example: isRetry and isPreviewAction both true downloads again with no URI and
            // without re-adding the position. isRetry alone restarts the save flow. A missing flag
            // or a null bundle does a plain download.
            if(data?.getBoolean("isRetry") == true){
                if(data.getBoolean("isPreviewAction")){
                    downloadAttachment(attData, null, true)
                } else {
                    openAttachment(isRetry = true)
                }
            } else {
                downloadAttachment(attData, null, false)
            }
        }
    }

    fun updateDownloadIcon() {
        if(::downloadIconView.isInitialized && DeskCommonUtil.getInstance().isAttachmentDownloadEnabled()){
            // Example: with failedPositions [2], the icon is hidden on page 2 and shown on page 1.
            downloadIconView.setHide(failedPositions.isNotEmpty() && failedPositions.contains(selectedAttachmentPosition))
            uiHandler?.updateSegmentItemUI(
                ZPSegmentType.topNavigationBar,
                downloadIconView
            )
        }
    }

    fun downloadAttachment(attachmentData: ZDPortalAttachmentData, uri: Uri?, isRetry: Boolean) {
        if(!isRetry) {
            // Listing the position before the download starts keeps the icon hidden while the
            // download runs; a failure leaves it listed.
            failedPositions.add(attachmentData.attachPos)
            updateDownloadIcon()
        }
        // The first lambda handles failure and sends the error as JSON; the second handles
        // success.
        attachmentUtil.downloadFile(attachmentData, {
            navHandler?.setResult(attachmentData.attachment.id, Bundle().apply {
                putString("attachmentStatus", "downloadFailed")
                putString("errorData", gson.toJson(it))
            })
        }, {
            // On success the icon reappears, "downloaded" is reported, and the file is copied to
            // the URI if one was given.
            failedPositions.remove(attachmentData.attachPos)
            updateDownloadIcon()
            navHandler?.setResult(attachmentData.attachment.id, Bundle().apply {
                putString("attachmentStatus", "downloaded")
            })
            //file was downloaded, copy the URI if any
            uri?.let {
                deskFileHandler.copyFile(
                    it,
                    deskFileHandler.getFile(attachmentData.attachment.id, attachmentData.attachment.name)
                )
            }
        })
    }

    override fun bindItems(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        val zPlatformViewData = items.find { it.key == "attachmentPreviewControllers" }
        // The whole content pattern data is passed to the controllers item; other items are
        // returned unchanged.
        zPlatformViewData?.setData(null, null, data.data)
        return items
    }

    override fun bindTopNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        items.forEach { viewData ->
            when(viewData.key) {
                "zpback" -> {
                    viewData.setImageData(null, ContextCompat.getDrawable(context, R.drawable.zdp_ic_arrow_back))
                }
                "zpscreentitle" -> {
                    // Kept so that onPageSelected can later change the title to the current
                    // attachment's name.
                    screenTitleView = viewData
                }
                "zpdownloadicon" -> {
                    // The icon starts hidden when attachment download is disabled, and
                    // updateDownloadIcon does nothing in that case.
                    viewData.setHide(!DeskCommonUtil.getInstance().isAttachmentDownloadEnabled())
                    viewData.setImageData(null, ContextCompat.getDrawable(context, R.drawable.zdp_ic_action_download))
                    downloadIconView = viewData
                }
            }
        }
        return items
    }

    fun openAttachment(isRetry: Boolean) {
        // Offline with no stored copy, the save fails at once with error code 101. On a retry that
        // goes ahead, the page's failed mark is cleared first.
        previewData[selectedAttachmentPosition].let { attachmentData ->
            zdpCommonUtil.triggerAttachmentEvent(true, attachmentData.type, true)
            // Without network, only an already downloaded file can be saved
            if (!ZohoDeskUtil.isConnectedToNetwork(context) && !deskFileHandler.exists(attachmentData.attachment.id, attachmentData.attachment.name)) {
                if(!isRetry) {
                    failedPositions.add(selectedAttachmentPosition)
                    updateDownloadIcon()
                }
                navHandler?.setResult(attachmentData.attachment.id, Bundle().apply {
                    putString("attachmentStatus", "downloadFailed")
                    putString("errorData", gson.toJson(ZDPortalException(101, "No Network connection")))
                })
                return
            }
            if(isRetry) {
                failedPositions.remove(attachmentData.attachPos)
                updateDownloadIcon()
            }
            // The writer's result returns to onResultData under "zpDownload", carrying the file
            // name and its type.
            attachmentData.attachment.let { att ->
                navHandler?.startNavigation(
                    ZPlatformNavigationData.invoke()
                        .setRequestKey("zpDownload")
                        .setNavigationKey("startDocumentWriter")
                        .passOn()
                        .add()
                        .setDocumentWriterData(
                            att.name,
                            deskCommonUtil.getAttachmentType(att.name)
                        )
                        .build()
                )
            }
        }
    }

    override fun getZPlatformHeaderData(
        onHeaderSuccess: (headerData: Any?) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
    ) {
        // The header data carries the selected index under "selectedAttachment".
        onHeaderSuccess(ZPlatformContentPatternData("selectedAttachment", selectedAttachmentPosition))
    }

    override fun getZPlatformViewPagerData(
        recordId: String,
        fieldName: String
    ): ArrayList<ZPlatformPageContentPatternData> {
        val pages = arrayListOf<ZPlatformPageContentPatternData>()
        // There is one page per attachment, in list order, so a pager position equals the
        // previewData index. Image names get the image preview screen and all others the document
        // screen.
        previewData.forEach { data ->
            ZPlatformPageContentPatternData(
                data.attachment.id,
                if(deskCommonUtil.isImg(data.attachment.name)) "asapImagePreviewScreen" else "asapDocumentPreviewScreen"
            ).apply {  setData(Bundle().apply {
                 // Each page receives its own attachment serialized as JSON under
                 // "previewAttachment".
                 putString("previewAttachment", Gson().toJson(data))
            }) }.let {
                pages.add(it)
            }
        }
        return pages
    }

    override fun initialize(
        data: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        detailUIHandler: ZPlatformOnDetailUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(data, onSuccess, onFail, detailUIHandler, navigationHandler)
        data?.let {
            // Bundle.getInt returns 0 when the key is missing, so the preview then opens on the
            // first attachment.
            selectedAttachmentPosition = it.getInt("selectedAttachment")
        }
        data?.getString("attachmentPreviewData")?.let {
            // If the key is absent, previewData stays the empty list it was created with.
            previewData = Gson().fromJson(it, object : TypeToken<ArrayList<ZDPortalAttachmentData>>() {}.type)
        }
        // The top bar is rendered before the container, and onSuccess is called only after both
        // render calls.
        uiHandler?.renderSegmentUI(ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPSegmentType.container)
        onSuccess.invoke()
    }

}
