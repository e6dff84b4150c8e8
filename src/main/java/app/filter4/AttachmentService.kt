/*
 * Stores Filters as a DocumentRepository, keyed by org, department and module strings. It offers a
 * single lookup, paged lists of EntityBase and deletion.
 */
package app.filter4

import ai.result.EntityBase
import app.data3.DocumentRepository

interface AttachmentService : DocumentRepository<Filters> {

    fun getAttachment(orgId: String, deptId: String, module: String, filterId: String): Filters?

    /**
     * offset is a start offset and limit a page size.
     */
    fun listAttachments(orgId: String, deptId: String, module: String, searchStr: String, offset: Int, limit: Int): List<EntityBase>

    fun deleteAttachment(orgId: String, deptId: String, module: String)

    /**
     * Unlike listAttachments, this takes no search string, only the offset and limit.
     */
    fun searchAttachments(orgId: String, deptId: String, module: String, offset: Int, limit: Int): List<EntityBase>
}
