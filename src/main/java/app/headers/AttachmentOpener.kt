/*
 * Finds an attachment's file by id, then saves it and hands the resulting URI to the chat
 * feature's notification.
 */
package app.headers

import app.im.ImManager
import java.io.File
import zim.model.Attachment2

/**
 * Resolves an attachment's local file and passes its URI to the chat feature.
 */
object AttachmentOpener {

    fun openAttachmentById(attachName: String, attachId: String) {
        var file = File(ChatUtils.getAttachmentPath(attachId))
        // Falls back to the local path only when the first path has no file; the fallback's
        // existence is not checked.
        if (!file.exists()) {
            file = File(ChatUtils.getLocalAttachmentPath(attachId))
        }

        val uri = AttachmentSaver.saveAttachment(file, attachName, attachId)
        val chatHelper = ImManager.instance.chatFeature
        // When chatFeature is null, no notification is shown, although the file has already been
        // saved.
        chatHelper?.showAttachmentNotification(attachName, attachId, uri)
    }

    fun openAttachment(attachment: Attachment2) {
        openAttachmentById(attachment.name, attachment.id)
    }
}
