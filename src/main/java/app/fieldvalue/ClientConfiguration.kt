package app.fieldvalue

import app.data3.DocumentRepository

/**
 * The Room DAO of the FieldValues table: the picklist values of a field, by portal, department
 * and field id, ordered by DISPLAY_ORDER.
 */
interface ClientConfiguration : DocumentRepository<FieldValue> {

    suspend fun upsertAll(records: Iterable<FieldValue>)

    fun getFieldValues(portalId: Long, departmentId: Long, fieldId: Long): List<FieldValue>

    fun getFieldValuesPaged(portalId: Long, departmentId: Long, fieldId: Long, offset: Int, limit: Int): List<FieldValue>

    fun searchFieldValues(portalId: Long, departmentId: Long, fieldId: Long, searchStr: String, offset: Int, limit: Int): List<FieldValue>

    fun deleteByKey(portalId: Long, departmentId: Long, fieldId: Long)
}
