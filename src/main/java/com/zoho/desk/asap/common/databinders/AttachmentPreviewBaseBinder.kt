/*
 * Base for attachment preview screens: initialize parses the attachment JSON from the
 * "previewAttachment" bundle entry and subscribes for results under its id. onResultData then
 * handles status bundles for that id, either passing the downloading flag to the subclass's
 * updateDownloading or storing a deserialized exception and showing an error state. The header
 * returns the attachment, or fails when an error is showing or nothing was parsed.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

abstract class AttachmentPreviewBaseBinder(context: Context) : ZDPortalDetailsBinder(context) {

    var attachmentData: ZDPortalAttachmentData? = null
    var downloading = false
    /**
     * Set from the "errorData" result when a download fails, and handed to the failure callback on
     * the header path.
     */
    var exception: ZDPortalException? = null
    /**
     * Subclasses must assign this while binding items before updateDownloading runs, or the
     * lateinit access throws.
     */
    lateinit var progressView: ZPlatformViewData

    override fun getZPlatformHeaderData(
        onHeaderSuccess: (zData: ZPlatformContentPatternData) -> Unit,
        onFail: (error: ZPUIStateType) -> Unit
    ) {
        if (isErrorShowing) {
            invokeOnFail(onFail, exception)
            return
        }
        val data = attachmentData
        if (data != null) {
            onHeaderSuccess(
                ZPlatformContentPatternData(
                    data.attachment.id,
                    data
                )
            )
        } else {
            onFail(ZPUIStateType.noData)
        }
    }

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (error: ZPUIStateType) -> Unit,
        detailUIHandler: ZPlatformOnDetailUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(
            bundle,
            onSuccess,
            onFail,
            detailUIHandler,
            navigationHandler
        )
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.container)
        val json = bundle?.getString("previewAttachment")
        // A missing string leaves attachmentData null, because Gson returns null for null input,
        // and the header then reports noData.
        attachmentData =
            Gson().fromJson(json, object : TypeToken<ZDPortalAttachmentData>() {}.type)
        attachmentData?.attachment?.id?.let { id ->
            navHandler?.subscribeForResult(id)
        }
        onSuccess()
    }

    override fun onResultData(requestKey: String, bundle: Bundle?) {
        super.onResultData(requestKey, bundle)
        // Results under other keys are ignored; when attachmentData is null the comparison is
        // always false.
        if (requestKey == attachmentData?.attachment?.id) {
            val status = bundle?.getString("attachmentStatus")
            // Any status other than "downloadFailed", including null, counts as not downloading
            // unless it is exactly "downloading".
            if (status != "downloadFailed") {
                updateDownloading(status == "downloading")
                onStatusChanged(status)
            } else {
                exception = gson.fromJson(
                    bundle?.getString("errorData"),
                    ZDPortalException::class.java
                )
                uiHandler?.renderUIState(zdpCommonUtil.getErrorState(exception))
            }
        }
    }

    override fun retryAction() {
        super.retryAction()
        isErrorShowing = false
        uiHandler?.refresh()
    }

    // Shows or hides the progress view according to the download state.
    abstract fun updateDownloading(downloading: Boolean)

    open fun onStatusChanged(status: String?) {}

}
