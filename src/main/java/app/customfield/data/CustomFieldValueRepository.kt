/*
 * Keeps one shared repository that answers the base class's generic operations by passing
 * CustomFieldValue objects or filter fields to a CommentDataSource and wrapping the outcome in
 * Result2. Obtain it through getOrCreate; clearInstance drops it so the next call builds a new
 * one. fetchRecords and fetchCount cast their model, so any other EntityBase type throws
 * ClassCastException.
 */
package app.customfield.data

import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import app.customdata.CommentDataSource
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.model2.CustomFieldValue
import data.json.KeyValueParser
import app.data3.CustomFieldDao

/**
 * Repository for CustomFieldValue.
 */
class CustomFieldValueRepository private constructor(
    private val customFieldValueDao: CommentDataSource,
    customFieldValueParser: KeyValueParser
) : CustomFieldDao(customFieldValueDao, customFieldValueParser) {

    companion object {
        @Volatile
        private var instance: CustomFieldValueRepository? = null

        fun getOrCreate(
            customFieldValueDao: CommentDataSource,
            customFieldValueParser: KeyValueParser
        ): CustomFieldValueRepository =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances; once one exists, later arguments are
                // ignored.
                instance ?: CustomFieldValueRepository(customFieldValueDao, customFieldValueParser).also { instance = it }
            }

        fun clearInstance() {
            instance = null
        }
    }

    override suspend fun fetchRecords(model: EntityBase, filter: ModuleFilter): Result2<*> =
        upsertValue(model as CustomFieldValue, filter)

    override suspend fun fetchByIds(ids: Iterable<*>, filter: ModuleFilter): Result2<*> {
        // Elements that are not CustomFieldValue are skipped when saving, yet the full unfiltered
        // input is returned.
        customFieldValueDao.saveAll(ids.filterIsInstance<CustomFieldValue>())
        return Result2.Success(ids)
    }

    override suspend fun fetchCount(model: EntityBase): Result2<*> =
        insertValue(model as CustomFieldValue)

    override suspend fun deleteByFilter(filter: ModuleFilter): Result2<*> {
        // A null from the source becomes a NOT_FOUND failure.
        return customFieldValueDao.fetchComment(
            filter.modifiedAt.toString(),
            filter.customFieldName
        )?.let { Result2.Success(it) } ?: Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
    }

    override suspend fun updateByFilter(filter: ModuleFilter): Result2<*> {
        return Result2.Success(customFieldValueDao.fetchByIds(filter.ids))
    }

    suspend fun upsertValue(model: CustomFieldValue, filter: ModuleFilter): Result2<CustomFieldValue> {
        customFieldValueDao.sendRequest(model)
        return Result2.Success(model)
    }

    suspend fun insertValue(model: CustomFieldValue): Result2<*> {
        customFieldValueDao.updateItem(model)
        // Returns whatever the base class's fetchCount yields after the update.
        return super.fetchCount(model)
    }
}
