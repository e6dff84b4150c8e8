package app.fields2

import app.data3.DocumentRepository

/**
 * The Room DAO of the Fields table: the fields of a module, by org, department, module and area.
 */
interface FieldDao : DocumentRepository<Fields> {

    suspend fun deleteFields(orgId: Long, departmentId: Long, module: String, area: String)

    suspend fun searchFields(orgId: Long, departmentId: Long, module: String, displayName: String, area: String): List<Fields>

    suspend fun findFields(orgId: Long, departmentId: Long, module: String, area: String): List<Fields>

    suspend fun findSelectedFields(orgId: Long, departmentId: Long, viewId: Long, module: String, area: String): List<Fields>
}
