/*
 * Uploads a file through DeskApi and reports the resulting ZDAttachment through the callback.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.uploads.ZDProgressRequestBody
import desk.DeskApi
import java.io.File

object ZDUploadsAPIHandler {

    private val api = DeskApi.getInstance()

    /**
     * Unlike createAttachment, no ticketId is taken. The listener is handed to DeskApi alongside
     * the callback.
     */
    fun uploadFile(
        callback: ZDCallback<ZDAttachment?>,
        orgId: String,
        file: File,
        listener: ZDProgressRequestBody.UploadCallbacks
    ) {
        api.uploadFile(callback, orgId, file, listener)
    }
}
