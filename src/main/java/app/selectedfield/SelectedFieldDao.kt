package app.selectedfield

import ai.result.EntityBase
import app.data3.DocumentRepository
import fieldentity.TableSelectedField

/**
 * Room DAO of the columns picked for table views (SelectedFieldDao_Impl). The repository-wide
 * writes of DocumentRepository go through its own upsert and delete.
 */
interface SelectedFieldDao : DocumentRepository<TableSelectedField> {
    /** Deletes the picked columns of the given views of a department. */
    fun deleteFields(orgId: Long, departmentId: Long, viewIds: List<Number>)

    /** The picked columns of one view, in their order. */
    fun getFields(orgId: Long, departmentId: Long, viewId: Long): List<TableSelectedField>

    /** Inserts or replaces the given columns in one transaction. */
    suspend fun upsertFieldsSuspend(fields: Iterable<TableSelectedField>)

    override suspend fun saveAll(listData: Iterable<TableSelectedField>) = upsertFieldsSuspend(listData)

    override suspend fun sendRequest(request: EntityBase) = upsertFieldsSuspend(listOf(request as TableSelectedField))

    override suspend fun fetchItem(request: EntityBase) = upsertFieldsSuspend(listOf(request as TableSelectedField))

    override suspend fun updateItem(item: EntityBase) = upsertFieldsSuspend(listOf(item as TableSelectedField))

    /** Deletes the whole column selection of the item's view. */
    override suspend fun deleteItem(request: EntityBase) {
        val field = request as TableSelectedField
        deleteFields(field.orgId, field.departmentId, listOf(field.viewId))
    }
}
