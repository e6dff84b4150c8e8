/*
 * Callable that deletes the file at a uri from the attachment util's file list on the IO
 * dispatcher. It then runs the given action on the main thread.
 */
package com.zoho.desk.asap.common.utils

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteAttachmentLambda(
    private val attachmentUtil: ZDPAttachmentUtil,
    private val uri: Uri,
    private val action: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        CoroutineScope(Dispatchers.IO).launch {
            attachmentUtil.deskFileHandler.deleteFile(
                attachmentUtil.filesArray,
                uri
            )
            // The action waits for deleteFile to return, and invoke itself returns at once.
            withContext(Dispatchers.Main) {
                action.invoke()
            }
        }
    }
}
