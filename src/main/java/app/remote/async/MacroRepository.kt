package app.remote.async

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.CustomFieldDao
import app.tags.Tags
import parse.tags.TagParser as TagsParser

/**
 * Local repository for TicketTags persistence in Room.
 */
class MacroRepository private constructor(
    private val macroDb: AsyncRemoteApi,
    macroParser: TagsParser
) : CustomFieldDao(macroDb, macroParser) {

    /**
     * Saves tags nodes into local storage.
     */
    override suspend fun fetchRecords(
        entity: EntityBase,
        options: ModuleFilter
    ): Result2<*> = saveMacro(entity as Tags, options)

    /**
     * Persists tags records from local result payload.
     */
    override suspend fun fetchByIds(ids: Iterable<*>, options: ModuleFilter): Result2<*> {
        // loadItem runs with the filter's sort key before anything is written, and its result is
        // not used. The cast to Iterable<Tags> is unchecked.
        macroDb.loadItem(options.modifiedAt)
        macroDb.saveAll(ids as Iterable<Tags>)
        return Result2.Success(ids)
    }

    /**
     * Removes rows associated with current remove scope.
     */
    override suspend fun fetchCount(entity: EntityBase): Result2<*> = deleteMacro(entity as Tags)

    /**
     * Reports first-page persistence result.
     */
    override suspend fun fetchFirst(options: ModuleFilter): Result2<*> {
        // The reply is always Success(true), whatever loadItem does.
        macroDb.loadItem(options.modifiedAt)
        return Result2.Success(true)
    }

    /**
     * Loads local tags list for the filter's sort key.
     */
    override suspend fun updateByFilter(options: ModuleFilter): Result2<*> =
        Result2.Success(macroDb.removeItem(options.modifiedAt))

    /**
     * Saves one tags entity record and returns the persisted node.
     */
    suspend fun saveMacro(macro: Tags, options: ModuleFilter): Result2<*> {
        macroDb.deleteItem(macro)
        return Result2.Success(macro)
    }

    /**
     * Deletes one persisted tags record.
     */
    suspend fun deleteMacro(macro: Tags): Result2<*> {
        // The ticket id goes first and tadId second, in that order.
        macroDb.replaceItem(macro.ticketId,macro.tadId)
        return Result2.Success(true)
    }

    companion object {
        @Volatile
        private var instance: MacroRepository? = null

        /**
         * Builds singleton instance for macro local repository.
         */
        fun getOrCreate(
            macroDao: AsyncRemoteApi,
            parser: TagsParser
        ): MacroRepository {
            // If an instance is already set, it is returned without taking the lock. @Volatile
            // makes a set instance visible to other threads.
            instance?.let { return it }
            return synchronized(this) {
                instance ?: MacroRepository(macroDao, parser).also { instance = it }
            }
        }

        /**
         * Clears singleton instance.
         */
        fun clearInstance() {
            // Only this reference is dropped. The next getOrCreate builds a new repository from
            // the arguments it is given.
            instance = null
        }
    }
}
