package com.zoho.desk.provider

import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.tickets.ZDAttachmentsList
import java.io.File
import desk.DeskApi

object ZDTaskAttachmentAPIHandler {
    private val apiClient: DeskApi = DeskApi()

    /**
     * Create a new attachment for a task.
     * ```
     *     val fileToUpload = File("path/to/file.jpg")
     *     ZDTaskAttachmentAPIHandler.createTaskAttachment(
     *         callback,
     *         orgId,
     *         taskId,
     *         fileToUpload
     *     )
     *````
     *
     * @param callback The ZDCallback to handle the result.
     * @param orgId The Organization ID associated with the attachment.
     * @param taskId The ID of the task for which the attachment is created.
     * @param file The File to be attached.
     * @see [ZDCallback]
     * @see [ZDAttachment]
     */
    fun createTaskAttachment(callback: ZDCallback<ZDAttachment>, orgId: String, taskId: String, file: File){
        // The File is passed on as given, with no optionalParams. The callback receives the single
        // ZDAttachment created.
        apiClient.createTaskAttachment(callback, orgId, taskId, file)
    }

    /**
     * Delete an attachment by task.
     * ```
     *     val attachmentId = "attachmentId"
     *     ZDTaskAttachmentAPIHandler.deleteTaskAttachment(
     *         callback,
     *         orgId,
     *         taskId,
     *         attachmentId
     *     )
     *````
     * @param callback The ZDCallback to handle the result.
     * @param orgId The Organization ID associated with the attachment.
     * @param taskId The ID of the task to which the attachment belongs.
     * @param attachmentId The ID of the attachment to delete.
     *
     * @see [ZDCallback]
     */
    fun deleteTaskAttachment(callback: ZDCallback<Void>, orgId: String, taskId: String, attachmentId: String){
        // Both taskId and attachmentId are required. The Void callback reports only success or
        // failure, with no body.
        apiClient.deleteTaskAttachment(callback, orgId, taskId, attachmentId)
    }

    /**
     * Retrieve a list of all attachments associated with a specific task.
     * @param callback The ZDCallback to handle the result.
     * @param orgId The Organization ID associated with the attachments.
     * @param taskId The ID of the task for which attachments are to be retrieved.
     * @param optionalParams Optional parameters as a HashMap.
     *
     * @see [ZDCallback]
     * @see [ZDAttachmentsList]
     */
    fun listAllTaskAttachments(callback: ZDCallback<ZDAttachmentsList>, orgId: String, taskId: String, optionalParams: HashMap<String, Any>?){
        // Of the three attachment calls, only this listing accepts optionalParams, and it may be
        // null.
        apiClient.listAllTaskAttachments(callback, orgId, taskId, optionalParams)
    }
}
