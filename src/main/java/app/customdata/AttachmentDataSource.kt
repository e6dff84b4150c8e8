/*
 * Adds three org-scoped calls to the CustomModule repository: removeAttachments gives a list,
 * while uploadAttachment and fetchAttachmentList may give null.
 */
package app.customdata

import app.data3.DocumentRepository
import app.model2.CustomModule

/**
 * Every operation suspends.
 */
interface AttachmentDataSource : DocumentRepository<CustomModule> {

    suspend fun removeAttachments(orgId: String): List<CustomModule>

    suspend fun uploadAttachment(orgId: String, apiKey: String): CustomModule?

    suspend fun fetchAttachmentList(orgId: String, moduleId: String): CustomModule?
}
