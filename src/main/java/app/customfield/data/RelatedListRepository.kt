package app.customfield.data

import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import app.customdata.TaskDataSource
import app.data3.CustomFieldDao
import data.json.RelatedListParser
import app.model2.RelatedListItem
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2

/**
 * Repository for managing related list data.
 *
 * A single shared instance is handed out by [getOrCreate].
 */
class RelatedListRepository private constructor(
    private val relatedListItemDao: TaskDataSource,
    parser: RelatedListParser
) : CustomFieldDao(relatedListItemDao, parser) {

    companion object {
        /**
         * Volatile lets threads that skip the lock still see an instance written by another
         * thread.
         */
        @Volatile
        private var INSTANCE: RelatedListRepository? = null

        /**
         * Gets or creates the singleton instance of RelatedListRepository.
         *
         * @param relatedListItemDao The data source for related list operations.
         * @param relatedListItemParser The parser for related list data.
         * @return The singleton instance.
         */
        fun getOrCreate(
            relatedListItemDao: TaskDataSource,
            relatedListItemParser: RelatedListParser
        ): RelatedListRepository {
            // Once an instance exists, the arguments are ignored and the existing repository is
            // returned, even if a different data source or parser is passed.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: RelatedListRepository(relatedListItemDao, relatedListItemParser).also {
                    INSTANCE = it
                }
            }
        }

        /**
         * Clears the singleton instance.
         */
        fun clearInstance() {
            // The next getOrCreate call builds a fresh repository from the arguments it receives.
            INSTANCE = null
        }
    }

    suspend fun processItem(item: RelatedListItem): Result2<Any?> {
        relatedListItemDao.deleteItem(item)
        return Result2.Success(true)
    }

    override suspend fun updateByFilter(filter: ModuleFilter): Result2<Any?> {
        // A position of 0 counts as no target and yields UNSUCCESSFUL_DB_ACTION without touching
        // the data source; any other value is passed as its decimal string, e.g. 42L becomes "42".
        return if (filter.position != 0L) {
            val id = filter.position.toString()
            val module = filter.moduleName
            val synced = relatedListItemDao.syncTasks(id, module)
            Result2.Success(synced)
        } else {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION))
        }
    }

    override suspend fun fetchCount(item: EntityBase): Result2<Any?> {
        // Throws ClassCastException if the item is not a RelatedListItem.
        return processItem(item as RelatedListItem)
    }

    override suspend fun fetchByIds(ids: Iterable<*>, filter: ModuleFilter): Result2<Any?> {
        relatedListItemDao.saveAll(ids.filterIsInstance<RelatedListItem>())
        return Result2.Success(ids)
    }
}
