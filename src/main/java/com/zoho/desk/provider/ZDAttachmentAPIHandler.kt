package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback

import java.util.HashMap

import okhttp3.ResponseBody

import desk.DeskApi

object ZDAttachmentAPIHandler {

    private val apiClient = DeskApi.getInstance()

    /**
     * Downloads an attachment from the given URL and delivers it to [callback] as a response body.
     *
     * @param orgId The organization ID
     * @param attachmentUrl The URL of the attachment to download
     * @param optionalParams Optional parameters for the request
     */
    fun downloadAttachment(
        callback: ZDCallback<ResponseBody>,
        orgId: String,
        attachmentUrl: String,
        optionalParams: HashMap<String, Any>? = null
    ) {
        // optionalParams defaults to null, so Kotlin callers may omit it. Whoever receives the
        // OkHttp ResponseBody must close it.
        apiClient.downloadAttachment(callback, orgId, attachmentUrl, optionalParams)
    }
}
