package macros

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.CustomFieldDao
import com.zoho.support.coroutinebase.domain.model.ErrorResponse

/**
 * Repository for macro operations.
 */
class MacroRepository private constructor(
    private val dao: SessionService,
    parser: MacroParser
) : CustomFieldDao(dao, parser) {

    companion object {
        @Volatile
        private var instance: MacroRepository? = null

        /**
         * The next getOrCreate after this builds a new repository from the arguments it is given.
         */
        fun clearInstance() {
            instance = null
        }

        fun getOrCreate(
            dao: SessionService,
            parser: MacroParser
        ): MacroRepository {
            // Returns the cached instance when one exists, so later dao and parser arguments are
            // ignored until clearInstance is called.
            return instance ?: synchronized(this) {
                instance ?: MacroRepository(dao, parser).also { instance = it }
            }
        }
    }

    /**
     * Hands the macro to [deleteMacro].
     */
    override suspend fun fetchRecords(entity: EntityBase, filter: ModuleFilter): Result2<Any?> {
        // Throws ClassCastException when the entity is not a Macro.
        val macro = entity as Macro
        return deleteMacro(macro, filter)
    }

    /**
     * Stores multiple macros through the DAO.
     */
    override suspend fun fetchByIds(records: Iterable<*>, filter: ModuleFilter): Result2<Any?> {
        dao.saveAll(records as Iterable<Macro>)
        return Result2.Success(records)
    }

    /**
     * Calls the DAO based on filter state and always reports success.
     * <p>
     * If [ModuleFilter.modifiedAt] is set, calls extendSession.
     * If [ModuleFilter.ownerId] is set, calls getSessionCount.
     * Otherwise, calls endSession for the given record.
     */
    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Any?> {
        // modifiedAt is tested first, so a filter with both modifiedAt and ownerId set takes the
        // extendSession path; zero means unset.
        if (filter.modifiedAt != 0L) {
            dao.extendSession(filter.recordId, filter.ownerId, filter.modifiedAt)
        } else if (filter.ownerId != 0L) {
            dao.getSessionCount(filter.recordId, filter.ownerId)
        } else {
            dao.endSession(filter.recordId)
        }
        // Success is returned whatever the DAO call did; only an exception escapes.
        return Result2.Success(true)
    }

    /**
     * Returns the macro found by the DAO, or NOT_FOUND when there is none.
     */
    override suspend fun deleteByFilter(filter: ModuleFilter): Result2<Any?> {
        // modifiedAt goes in as its decimal string, e.g. 0L becomes "0".
        val startSession = dao.startSession(filter.recordId, filter.modifiedAt.toString())
        startSession?.let { return Result2.Success(it) }
        return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
    }

    /**
     * Loads a list from the DAO based on filter state; an empty list gives NOT_FOUND.
     */
    override suspend fun updateByFilter(filter: ModuleFilter): Result2<Any?> {
        val lockResult = if (filter.modifiedAt != 0L) {
            dao.unlockSession(filter.recordId, filter.ownerId, filter.modifiedAt)
        } else if (filter.ownerId != 0L) {
            dao.lockSession(filter.recordId, filter.ownerId)
        } else {
            dao.refreshSession(filter.recordId)
        }
        // An empty list is reported the same way as no match.
        return if (lockResult.isNotEmpty()) {
            Result2.Success(lockResult)
        } else {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
        }
    }

    suspend fun deleteMacro(macro: Macro, filter: ModuleFilter): Result2<Any?> {
        dao.deleteItem(macro)
        return Result2.Success(macro)
    }
}
