package app.alnotor

import app.data3.DocumentRepository
import app.im.model2.IMCannedMessage

/** The IM canned messages (cannedMessage) stored per org and department. */
interface AttachmentService : DocumentRepository<IMCannedMessage> {
    /** Sets the status of one canned message. */
    suspend fun uploadAttachment(orgId: Long, cannedMessageId: Long, status: String)

    /** The department's canned messages with the given status. */
    suspend fun replaceAttachment(orgId: Long, departmentId: Long, status: String): List<IMCannedMessage>

    /** The department's canned messages with the given status and approval status. */
    suspend fun getAttachments(orgId: Long, departmentId: Long, status: String, approvalStatus: String): List<IMCannedMessage>

    /** Deletes every canned message of the org. */
    suspend fun clearAll(orgId: Long)
}
