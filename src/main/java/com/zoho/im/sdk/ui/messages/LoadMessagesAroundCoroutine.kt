/*
 * Fetches a page of messages around a target and then, on the main thread, scrolls to and
 * highlights it and dismisses the progress dialog; for example, index 100 yields a 50-message page
 * starting at 85.
 */
package com.zoho.im.sdk.ui.messages

import android.app.ProgressDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import message.ChatMessage

suspend fun MessageFragment.loadMessagesAroundCoroutine(
    message: ChatMessage,
    progressDialog: Ref.ObjectRef<ProgressDialog>
) {
    // Load a page of 50 messages starting 15 before the target message
    messageViewModel.fetchPage(messageViewModel.sessionId, message.index.toInt() - 15, 50)
    // The follow-up touches the recycler view and the dialog, which must happen on the main
    // thread.
    withContext(Dispatchers.Main){
        markMessageDoneCoroutine(message, progressDialog)
    }
}
