/*
 * Sends an attachment carried by an Intent, then hides the fragment's reply container. The file
 * name comes from the Attachment2 extra, and the text extra defaults to empty. When a file name is
 * present, the IM client is told first and a SendAttachmentJob runs on the IO dispatcher.
 */
package com.zoho.im.sdk.ui.messages

import android.content.Intent
import android.view.View
import app.im.ImManager
import app.im.model.Attachment2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProcessAttachmentIntent(private val intent: Intent?, private val fragment: MessageFragment) {
    suspend operator fun invoke() {
        val attachObj =
            intent?.getParcelableExtra<Attachment2>("KEY_ATTACHOBJ")
        val fileUri = attachObj?.fileName
        val text = intent?.getStringExtra("attachmentText") ?: ""
        if (fileUri != null) {
            ImManager.getInstance().getImClientInterface().onAttachmentSending()
            withContext(Dispatchers.IO) {
                val job = SendAttachmentJob(fragment, text, fileUri, attachObj)
                job.invoke()
            }
        }
        // Runs even when no attachment was sent. The view change happens on the main dispatcher
        // because Android views must be touched from the UI thread.
        withContext(Dispatchers.Main) {
            // The pending local message is only cleared while the reply container exists
            if (fragment.getReplyTextContainer() != null) {
                fragment.getReplyTextContainer()?.visibility = View.GONE
                fragment.getMessageViewModel().pendingLocalMessage = null
            }
        }
    }
}
