package com.zoho.im.sdk.ui.messages

import android.app.ProgressDialog
import kotlin.jvm.internal.Ref
import message.ChatMessage

suspend fun MessageFragment.markMessageDoneCoroutine(
    message: ChatMessage,
    progressDialog: Ref.ObjectRef<ProgressDialog>
) {
    val pos = adapter.findMessagePosition(message.index.toInt())
    // A position of -1 means the adapter lacks the message, so nothing scrolls.
    if (pos != -1) {
        // Scroll slightly past the target so it is not left at the very edge
        messageRecyclerView.w1(pos + 3)
        adapter.highlightMessage(pos, messageRecyclerView)
    }
    // Dismissed whether or not the message was found.
    progressDialog.element.dismiss()
}
