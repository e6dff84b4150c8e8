/*
 * Keeps the selected-field selection in a local DAO by giving the inherited hooks new jobs:
 * fetchByIds upserts rows, fetchFirst deletes rows and updateByFilter reads rows. mergeRecords
 * calls them in that order and shares one ModuleFilter between them, whose sortFields carries the
 * ids to delete. The companion object holds one instance until clearInstance resets it.
 */
package dordedex

import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.CustomFieldDao
import app.selectedfield.SelectedFieldDao
import domain.TableSelectedFieldParser
import fieldentity.TableSelectedField

class SelectedFieldLocalRepo private constructor(private val dao: SelectedFieldDao, parser: TableSelectedFieldParser)
    : CustomFieldDao(dao, parser) {

    companion object {
        /**
         * Volatile makes a write made inside the lock visible to threads that read instance
         * outside it.
         */
        @Volatile private var instance: SelectedFieldLocalRepo? = null

        fun getInstance(selectedFieldDao: SelectedFieldDao, parser: TableSelectedFieldParser): SelectedFieldLocalRepo {
            return instance ?: synchronized(this) {
                SelectedFieldLocalRepo(selectedFieldDao, parser).also { instance = it }
            }
        }

        fun clearInstance() {
            instance = null
        }
    }

    override suspend fun fetchByIds(ids: Iterable<*>, filter: ModuleFilter): Result2<Iterable<*>> {
        // Only TableSelectedField elements are saved and any others are dropped, yet the whole
        // input is returned as the success value.
        dao.upsertFieldsSuspend(ids.filterIsInstance<TableSelectedField>())
        return Result2.Success(ids)
    }

    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Boolean> {
        // Deletes the rows for the filter's record and owner whose ids are the numeric entries of
        // sortFields; non-numeric entries are ignored.
        dao.deleteFields(filter.recordId, filter.ownerId, filter.sortFields.filterIsInstance<Number>())
        return Result2.Success(true)
    }

    override suspend fun updateByFilter(filter: ModuleFilter): Result2<List<TableSelectedField>> {
        val result = dao.getFields(filter.recordId, filter.ownerId, filter.viewId.toLong())
        return Result2.Success(result)
    }

    // Replaces the stored selection: delete the old one, save the new one, then read it back.
    override suspend fun mergeRecords(changes: Iterable<*>, filter: ModuleFilter, deletedIds: List<*>?): Result2<List<TableSelectedField>> {
        // Overwrites the caller's sortFields so that fetchFirst deletes exactly these ids; null
        // becomes an empty list, and [3, null, 7] becomes [3, 7].
        filter.sortFields = deletedIds.orEmpty().filterNotNull()
        fetchFirst(filter)
        fetchByIds(changes, filter)
        return updateByFilter(filter)
    }
}
