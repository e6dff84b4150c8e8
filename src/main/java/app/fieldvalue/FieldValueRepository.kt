package app.fieldvalue

import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.CustomFieldDao

/**
 * Repository for managing [FieldValue] records.
 *
 * Extends [CustomFieldDao] and implements storage/retrieval
 * using [ClientConfiguration].
 *
 * @property dao ClientConfiguration that provides database access.
 * @param parser JSON parser for field values, passed to the base class.
 */
class FieldValueRepository private constructor(
    private val dao: ClientConfiguration,
    parser: FieldValuesJsonParser
) : CustomFieldDao(dao, parser) {

    companion object {
        @Volatile
        private var instance: FieldValueRepository? = null

        /**
         * Returns the singleton instance of [FieldValueRepository].
         *
         * @param fieldValueDao DAO instance.
         * @param fieldValueParser Parser instance.
         */
        fun getInstance(
            fieldValueDao: ClientConfiguration,
            fieldValueParser: FieldValuesJsonParser
        ): FieldValueRepository{
            // Once an instance exists it is returned as is, and the arguments of later calls are
            // ignored.
            return instance ?: synchronized(this) {
                instance ?: FieldValueRepository(fieldValueDao, fieldValueParser)
                    .also { instance = it }
            }
        }

        /**
         * After clearing, the next getInstance call builds a new repository from the arguments it
         * is given.
         */
        fun clearInstance(){
            instance = null
        }
    }

    /** Saves all [FieldValue]s directly using DAO (the store step of a refresh). */
    override suspend fun fetchByIds(records: Iterable<*>, filter: ModuleFilter): Result2<Any?> {
        // The Success wraps the same records that were passed in, not rows read back from the
        // database.
        dao.upsertAll(records as Iterable<FieldValue>)
        return Result2.Success(records)
    }


    /** Deletes the stored [FieldValue]s that match [filter]. */
    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Any?> {
        // The filter maps recordId to portalId, ownerId to departmentId and modifiedAt to fieldId.
        dao.deleteByKey(filter.recordId,filter.ownerId, filter.modifiedAt)
        return Result2.Success(true)
    }

    /**
     * Fetch by [filter], supports search and pagination.
     */
    override suspend fun updateByFilter(filter: ModuleFilter): Result2<Any?> {
        // filter.count is treated as 1-based. For example, count 1 gives offset 0, and count 3
        // with type 10 skips 2 rows and returns up to 10.
        return if (filter.searchTerm.isNotEmpty()) {
            val fields = dao.searchFieldValues(
                portalId = filter.recordId,
                departmentId = filter.ownerId,
                fieldId = filter.modifiedAt,
                searchStr = filter.searchTerm,
                offset = filter.count - 1,
                limit = filter.type
            )
            Result2.Success(fields)
        } else {
            val fieldValues = dao.getFieldValuesPaged(
                portalId = filter.recordId,
                departmentId = filter.ownerId,
                fieldId = filter.modifiedAt,
                offset = filter.count - 1,
                limit = filter.type
            )
            Result2.Success(fieldValues)
        }
    }
}
