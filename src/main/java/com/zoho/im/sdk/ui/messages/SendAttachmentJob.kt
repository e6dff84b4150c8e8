/*
 * Sends an attachment message through the view model. It passes the view model's pending local
 * message, the attachment's file id, and the local path that ChatUtils derives from that id.
 */
package com.zoho.im.sdk.ui.messages

import app.im.model.Attachment2
import app.headers.ChatUtils

internal suspend fun MessageFragment.sendAttachmentJob(chatUserId: String, message: String, attachment: Attachment2) {
    val messageViewModel = this.messageViewModel
    messageViewModel.sendAttachmentMessage(chatUserId, messageViewModel.pendingLocalMessage, message, attachment.getFileId(),
        ChatUtils.getLocalAttachmentPath(attachment.getFileId()))
}
