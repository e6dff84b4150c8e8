/*
 * Keeps custom-module records and their per-field values in step across three data sources: record
 * rows, one value row per JSON key, and optional mappings to a parent record for related lists.
 * Writes split a record's `json` into value rows through `toFieldEntries`, and `buildQuery` joins
 * those rows back into a new `JSONObject` on the record. The overridden `CustomFieldDao` methods
 * mostly delegate to the public helpers below. `mergeRecords` chains delete, save and reload in a
 * fixed order. One shared instance is handed out by `getOrCreate` until `clear` is called.
 */
package app.customfield.data

import app.customdata.CommentDataSource
import app.customdata.FileDataSource
import app.customdata.MentionDataSource
import app.data3.CustomFieldDao
import app.model2.CustomFieldValue
import app.model2.CustomModuleData
import app.model2.SolraVel
import app.prefs.SessionPrefs
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.zoho.support.util.isEmpty2
import com.zoho.support.util.isNullOrEmpty
import data.json.CustomModuleDataParser
import org.json.JSONException
import org.json.JSONObject

class CustomModuleRepository private constructor(
    private val customModuleDataDao: FileDataSource,
    private val customFieldValueDao: CommentDataSource,
    private val moduleMappingDao: MentionDataSource,
    customModuleDataParser: CustomModuleDataParser) : CustomFieldDao(customModuleDataDao, customModuleDataParser) {

    companion object {
        @Volatile private var instance: CustomModuleRepository? = null

        /**
         * Once an instance exists, the arguments of later calls are ignored and the first instance
         * is returned.
         */
        fun getOrCreate(
            customModuleDataDao: FileDataSource,
            customFieldValueDao: CommentDataSource,
            moduleMappingDao: MentionDataSource,
            customModuleDataParser: CustomModuleDataParser) = instance ?: synchronized(this) {
            // Checked again inside the lock so two threads that both saw null do not each build an
            // instance.
            instance ?: CustomModuleRepository(
                customModuleDataDao,
                customFieldValueDao,
                moduleMappingDao,
                customModuleDataParser
            ).also { instance = it }
        }

        /**
         * The next `getOrCreate` call after this builds a fresh repository from its own arguments.
         */
        fun clear() {
            instance = null
        }
    }

    /**
     * Produces one row per top-level key, with blank values stored as "". For example,
     * `{"cf_a":"x","cf_b":""}` becomes two rows, with values "x" and "". A null `json` gives an
     * empty list.
     */
    private fun toFieldEntries(module: Module, moduleName: String, entityId: String, json: JSONObject?): List<CustomFieldValue> {
        val list = mutableListOf<CustomFieldValue>()
        json?.let {
            val keys = it.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val fieldValue = it.optString(key)
                if (fieldValue.isNullOrEmpty())
                    list.add(
                        CustomFieldValue(
                            module = moduleName,
                            id2 = entityId,
                            customFieldName = key,
                            customFieldValues = ""
                        )
                    )
                else
                    list.add(
                        CustomFieldValue(
                            module = moduleName,
                            id2 = entityId,
                            customFieldName = key,
                            customFieldValues = it.optString(key, "")
                        )
                    )
            }
        }
        return list
    }

    suspend fun deleteItem(entity: CustomModuleData) : Result2<Any?> {
        customModuleDataDao.deleteItem(entity)
        // The record's field values are the rows that buildQuery reads back by its entity id.
        customFieldValueDao.fetchByIds(listOf(entity.entityId3)).forEach { customFieldValueDao.deleteItem(it) }
        return Result2.Success(true)
    }

    /**
     * Field rows built here take `filter.modifiedAt` as their entity id, not the record's
     * `entityId3`.
     */
    suspend fun saveFieldValues(entity: CustomModuleData, filter: ModuleFilter): Result2<Any?> {
        customModuleDataDao.fetchItem(entity)
        val fieldValueEntries = toFieldEntries(filter.module, filter.moduleName, filter.modifiedAt.toString(),entity.json)
        fieldValueEntries.forEach { fieldEntry ->
            customFieldValueDao.fetchItem(fieldEntry)
        }
        return Result2.Success(entity)
    }

    override suspend fun fetchRecords(entity: EntityBase, filter: ModuleFilter): Result2<Any?> {
        return saveItem(entity as CustomModuleData, filter)
    }

    override suspend fun fetchByIds(entities: Iterable<*>, filter: ModuleFilter): Result2<Any?> {
        // Elements that are not `CustomModuleData` are dropped silently, so they are neither saved
        // nor returned.
        val entity = entities.filterIsInstance<CustomModuleData>()
        customModuleDataDao.saveAll(entity)
        //Add cf field name and cd field value
        val fieldValueEntries = entity.flatMap { eachEntity ->
            val entityId = eachEntity.entityId3
            val jsonData = eachEntity.json
            // Rows here are keyed by each record's own `entityId3`, the key `buildQuery` and
            // `deleteItem` look up.
            toFieldEntries(filter.module, filter.moduleName, entityId, jsonData)
        }
        customFieldValueDao.saveAll(fieldValueEntries)
        //Save mapping for module name and module id
        if (filter.relatedListName.isNotEmpty()) {
            val moduleMappings = entity.map { eachEntity ->
                SolraVel(
                    filter.modifiedAt.toString(),
                    filter.recordId.toString(),
                    eachEntity.entityId3,
                    filter.relatedListName,
                    filter.relatedModuleName
                )
            }
            moduleMappingDao.saveAll(moduleMappings)
        }
        return Result2.Success(entity)
    }

    override suspend fun fetchCount(entity: EntityBase): Result2<Any?> {
        return deleteItem(entity as CustomModuleData)
    }

    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Any?> {
        // Each id in `sortFields` must be a `Number`, or the cast throws. Going through `Long`
        // gives an integer string, so 12.0 becomes "12", not "12.0".
        customModuleDataDao.deleteFiles(filter.recordId.toString(), filter.sortFields.map { (it as Number).toLong().toString() })
        filter.sortFields.forEach { cfId ->
            customFieldValueDao.deleteByModuleAndEntityIds(filter.moduleName, (cfId as Number).toLong().toString())
        }
        return Result2.Success(true)
    }

    override suspend fun deleteByFilter(filter: ModuleFilter): Result2<Any?> {
        // A non-zero `position` narrows the lookup to that module. Zero falls back to a lookup by
        // record and `modifiedAt` alone.
        val json = if (filter.position != 0L) {
            customModuleDataDao.findFileInModule(filter.recordId.toString(), "${filter.position}", filter.modifiedAt.toString())
        } else {
            customModuleDataDao.findFile(filter.recordId.toString(), filter.modifiedAt.toString())
        }
        return if (json != null) {
            Result2.Success(json)
        } else {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
        }
    }

    /**
     * Rebuilds the record's `json` from its stored value rows, replacing whatever `json` it held.
     * A missing record gives a `NOT_FOUND` failure.
     */
    @Throws(JSONException::class)
    override fun buildQuery(filter: ModuleFilter): Result2<Any?> {
        val record = customModuleDataDao.findFile(filter.recordId.toString(), filter.modifiedAt.toString())
        //Add cf field name and cd field value
        record?.let {
            val fieldValues = customFieldValueDao.fetchByIds(listOf(it.entityId3))
            val jsonData = JSONObject()
            fieldValues.forEach { fieldEntry ->
                fieldEntry as CustomFieldValue
                if (isEmpty2(fieldEntry.customFieldValues)) {
                    jsonData.put(fieldEntry.customFieldName, "")
                } else {
                    jsonData.put(fieldEntry.customFieldName, fieldEntry.customFieldValues)
                }
            }
            record.json = jsonData
            return Result2.Success(record)
        }
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND
            )
        )
    }

    override suspend fun updateByFilter(filter: ModuleFilter): Result2<Any?> {
        // The read runs on the IO dispatcher, so callers on the main thread are not blocked.
        val records = withContext(Dispatchers.IO) {
            // Related lists, and owners whose id `SessionPrefs` treats as zero, are read without
            // an owner filter. Other reads also pass `ownerId`.
            if (filter.relatedListName.isNotEmpty() || SessionPrefs.isZeroIdString(filter.ownerId.toString())) {
                customModuleDataDao.getFilesByCase(filter.recordId.toString(), filter.position.toString())
            } else {
                customModuleDataDao.getFiles(filter.recordId.toString(), filter.position.toString(), filter.ownerId.toString())
            }
        }
        return Result2.Success(records)
    }

    override suspend fun saveRecords(entity: EntityBase, filter: ModuleFilter): Result2<Any?> {
        return saveFieldValues(entity as CustomModuleData, filter)
    }

    override suspend fun mergeRecords(
        data: Iterable<*>,
        filter: ModuleFilter,
        ids: List<*>?
    ): Result2<Any?> {
        // Must be set before `fetchFirst`, which reads `sortFields` to decide what to delete. A
        // null `ids` list means nothing is deleted, and null entries are dropped.
        filter.sortFields = ids.orEmpty().filterNotNull()
        fetchFirst(filter)
        // Saving after the delete means records whose ids are in `ids` are stored fresh instead of
        // being removed afterwards. The final read then returns the merged set.
        fetchByIds(data, filter)
        return updateByFilter(filter)
    }


    suspend fun saveItem(entity: CustomModuleData, filter: ModuleFilter): Result2<Any?> {
        customModuleDataDao.sendRequest(entity)
        // As in `saveFieldValues`, these rows are keyed by `filter.modifiedAt`.
        val fieldValueEntries = toFieldEntries(filter.module, filter.moduleName, filter.modifiedAt.toString(), entity.json)
        customFieldValueDao.saveAll(fieldValueEntries)
        return Result2.Success(entity)
    }

    /**
     * Unlike the other writers, this is not `suspend`, so it runs on whatever thread calls it.
     */
    fun addItem(item: CustomModuleData, filter: ModuleFilter): Result2<Any?> {
        customModuleDataDao.insertFile(item)
        val fieldValueEntries = toFieldEntries(filter.module, filter.moduleName, filter.modifiedAt.toString(), item.json)
        customFieldValueDao.saveComments(fieldValueEntries)
        return Result2.Success(item)
    }
}
