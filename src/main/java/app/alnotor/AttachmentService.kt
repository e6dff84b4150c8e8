package app.alnotor

import app.data3.DocumentRepository
import app.im.model2.IMZensaRio

/** The IM canned messages (zensaRio) stored per org and department. */
interface AttachmentService : DocumentRepository<IMZensaRio> {
    /** Sets the status of one canned message. */
    suspend fun uploadAttachment(orgId: Long, zensaRioId: Long, status: String)

    /** The department's canned messages with the given status. */
    suspend fun replaceAttachment(orgId: Long, departmentId: Long, status: String): List<IMZensaRio>

    /** The department's canned messages with the given status and approval status. */
    suspend fun getAttachments(orgId: Long, departmentId: Long, status: String, approvalStatus: String): List<IMZensaRio>

    /** Deletes every canned message of the org. */
    suspend fun clearAll(orgId: Long)
}
