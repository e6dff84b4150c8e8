/*
 * Stores and reads parsed Fields and their pick-list values through two DAOs, partitioning rows by
 * record id, owner id, module name and a label derived from the filter flags. fetchByIds replaces
 * what is stored for a filter: it deletes through fetchFirst, then saves each field's values and
 * the fields themselves. The read methods turn any exception into a NOT_FOUND failure. One shared
 * instance lives in the companion object.
 */
package app.fields2

import app.data3.CustomFieldDao
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import app.fieldvalue.ClientConfiguration
import app.fieldvalue.FieldValue
import ai.result.ModuleFilter
import ai.result.Result2

class FieldRepository private constructor(
    private val fieldsDao: FieldDao, private val fieldValuesDao: ClientConfiguration,
    filterParser: FieldParser
) : CustomFieldDao(fieldsDao, filterParser) {

    /**
     * Gives the same labels, in the same precedence, as FieldParser stores on each field, so reads
     * and deletes reach the rows the parser produced; with no recognized flag it gives "".
     */
    private fun describeFlags(filter: ModuleFilter): String = when {
        filter.hasFlag(1)  -> "FILTER"
        filter.hasFlag(2)  -> "MASS_UPDATE"
        filter.hasFlag(4)  -> "VIEW_AVAILABLE_FIELDS"
        filter.hasFlag(8)  -> "MODULE_FIELDS"
        filter.hasFlag(16) -> "ASSOCIATED_DEPT_FIELDS"
        else               -> ""
    }

    /**
     * Deleting first keeps fields dropped from a newer response from lingering; pick-list values
     * are saved only for fields whose items are non-empty.
     */
    override suspend fun fetchByIds(records: Iterable<*>, filter: ModuleFilter): Result2<Iterable<Fields>> {
        records as Iterable<Fields>
        fetchFirst(filter)
        records.forEach { field ->
            if (field.items.isNotEmpty())
                fieldValuesDao.saveAll(field.items as Iterable<FieldValue>)
        }
        fieldsDao.saveAll(records)
        return Result2.Success(records)
    }

    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Boolean> {
        fieldsDao.deleteFields(filter.recordId, filter.ownerId, filter.moduleName, describeFlags(filter))
        return Result2.Success(true)
    }

    override suspend fun updateByFilter(filter: ModuleFilter): Result2<List<Fields>> {
        return try {
            val flags = describeFlags(filter)
            // A search returns fields without their pick-list values; only the non-search path
            // under flag 8 attaches them, and only to Picklist or Multiselect fields.
            val result = if (filter.searchTerm.isNotEmpty()) {
                fieldsDao.searchFields(filter.recordId, filter.ownerId, filter.moduleName, filter.searchTerm, flags)
            } else {
                val fields = fieldsDao.findFields(filter.recordId, filter.ownerId, filter.moduleName, flags)
                if (filter.hasFlag(8)) {
                    fields.forEach { field ->
                        if (field.type == "Picklist" || field.type == "Multiselect") {
                            field.items = fieldValuesDao.getFieldValues(filter.recordId, filter.ownerId, field.fieldId.toLong())
                        }
                    }
                }
                fields
            }
            Result2.Success(result)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
        }
    }

    suspend fun loadAvailableFields(filter: ModuleFilter): Result2<List<Fields>> {
        return try {
            // Always reads the VIEW_AVAILABLE_FIELDS label and also passes the filter's
            // modifiedAt, unlike the other reads.
            val result = fieldsDao.findSelectedFields(
                filter.recordId, filter.ownerId, filter.modifiedAt,
                filter.moduleName, "VIEW_AVAILABLE_FIELDS"
            )
            Result2.Success(result)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
        }
    }

    companion object {
        @Volatile private var instance: FieldRepository? = null

        fun clearInstance() { instance = null }

        /**
         * Double-checked locking on a volatile field: once an instance is built, later calls
         * return it and ignore their arguments until clearInstance resets it.
         */
        fun getInstance(fieldsDao: FieldDao, fieldValuesDao: ClientConfiguration, filterParser: FieldParser) =
            instance ?: synchronized(this) {
                instance ?: FieldRepository(fieldsDao, fieldValuesDao, filterParser).also { instance = it }
            }
    }
}
