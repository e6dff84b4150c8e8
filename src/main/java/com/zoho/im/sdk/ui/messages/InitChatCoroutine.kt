/*
 * Initializes the shared client interface in the caller's context, then runs the attachment send
 * on the IO dispatcher, passing the canned message, path and fragment context.
 */
package com.zoho.im.sdk.ui.messages

import app.im.ImManager
import alnotor.CannedDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MessageFragment.initChatCoroutine(
    cannedmsg: CannedDataModel?,
    path: String?
) {
    ImManager.getInstance().imClientInterface.initialize()
    withContext(Dispatchers.IO) {
        sendAttachmentAction(cannedmsg, path, context)
    }
}
