package app.templates

import emailtemplates.model.EmailTemplate

/** The EmailTemplates table (Room DAO, written out in EmailTemplatesDaoImpl). */
interface EmailTemplatesDao {
    /** Throws when no row has the id. */
    suspend fun findById(id: Long): EmailTemplate

    suspend fun upsertAll(entities: Iterable<EmailTemplate>)

    fun deleteByDepartmentId(deptId: Long)

    /** query is a LIKE pattern; the caller adds the % wildcards. */
    suspend fun findByDepartmentAndNameLike(departmentId: Long, query: String): List<EmailTemplate>
}
