/*
 * Reads, observes, writes and deletes ModuleView rows through ModuleViewDao, each call scoped by a
 * ModuleFilter's recordId, ownerId and module name. Several methods wrap dao results in Result2,
 * returning Success, or Failure with an ErrorResponse code when a row is missing or a dao call
 * throws. For id-based operations, filter.sortFields carries the view ids. selectAll and
 * deselectAll read those ids through updateByFilter, rewrite the starred flag and position, save
 * through saveAll and then clear sortFields, so callers must set sortFields before each call. A
 * companion object holds one shared instance, created lazily under a lock.
 */
package obratia

import ai.result.ModuleFilter
import ai.result.Result2
import ai.result.Result2.Failure
import ai.result.Result2.Success
import app.customviews.ViewListBuilder
import app.data3.CustomFieldDao
import app.velmetia.ModuleView
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import ai.result.EntityBase
import kotlinx.coroutines.flow.Flow

class RecordRepository
constructor(
    private val dao: ModuleViewDao,
    mParser: ViewListBuilder,
    private val userPrefRepo: UserViewPreferences
) : CustomFieldDao(dao, mParser) {

    // Returns the dao's count as a plain Int with no Result2 wrapping, so a dao exception reaches
    // the caller.
    fun countFiltered(filter: ModuleFilter): Int = dao.countViews(
        filter.recordId,
        filter.ownerId,
        filter.module.name
    )
    fun listFiltered(
        filter: ModuleFilter
    ): Result2<List<ModuleView>> {
        // There is no try block here, so a dao exception propagates instead of becoming a Failure.
        return Success(
            dao.getViews(
                filter.recordId,
                filter.ownerId,
                filter.module.name
            )
        )
    }
    // A null row gives NOT_FOUND and a thrown exception gives UNSUCCESSFUL_DB_ACTION, which lets
    // callers tell a missing view from a failed read.
    fun findByView(filter: ModuleFilter, viewName: String): Result2<ModuleView> {
        try {
            val result = dao.getViewByName(filter.recordId, filter.ownerId, filter.module.name, viewName)
            if (result != null) {
                return Success(result)
            }
            return Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.NOT_FOUND
                ))
        } catch (e: Exception) {
            return Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION
                ))
        }
    }
    fun liveRecords(filter: ModuleFilter): Flow<List<ModuleView>> {
        return dao.observeViews(
            filter.recordId,
            filter.ownerId,
            filter.module.name
        )
    }
    // Observes the view whose id is filter.entityId; the element type is nullable, so collectors
    // must handle null.
    fun liveFilteredRecords(filter: ModuleFilter): Flow<ModuleView?> {
        return dao.observeView(
            filter.recordId,
            filter.ownerId,
            filter.module.name,
            filter.entityId
        )
    }
    // Reads and returns the view with id filter.entityId without removing anything; a thrown
    // exception is printed and then treated like a missing row.
    override suspend fun deleteByFilter(filter: ModuleFilter):  Result2<ModuleView> {
        val moduleData = try {
            dao.getViewById(
                filter.recordId,
                filter.ownerId,
                filter.module.name,
                filter.entityId
            )
        } catch (error: Exception) {
            error.printStackTrace()
            null
        }
        // The return inside run exits the whole function with NOT_FOUND when moduleData is null.
        val myData = moduleData ?: run {
            return Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.NOT_FOUND
                ))
        }
        return Success(myData)
    }
    // Deletes the views whose ids are in filter.sortFields and reports Success(true) whenever the
    // dao call returns; a dao exception is not caught.
    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Boolean> {
        dao.deleteViews(
            filter.recordId,
            filter.ownerId,
            filter.module.name,
            filter.sortFields as List<Long>
        )
        return Success(true)
    }
    override suspend fun updateByFilter(filter: ModuleFilter): Result2<List<ModuleView>> {
        try {
            // An empty sortFields reads every view in scope; otherwise only the listed ids are
            // read, e.g. sortFields [3, 7] reads views 3 and 7.
            val savedData = if (filter.sortFields.isEmpty()) {
                dao.getAllViews(
                    filter.recordId,
                    filter.ownerId,
                    filter.module.name
                )
            } else {
                dao.getViewsByIds(
                    filter.recordId,
                    filter.ownerId,
                    filter.module.name,
                    filter.sortFields as List<Long>
                )
            }
            return Success(savedData)
        } catch (error: Exception) {
            return Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION
                ))
        }
    }
    // Reads back the row keyed by filter.entityId, not by feed's own id, so the two must match; a
    // null read-back is reported as UNSUCCESSFUL_DB_ACTION.
    suspend fun saveAndFetch(feed: ModuleView, filter: ModuleFilter):  Result2<ModuleView> {
        dao.fetchItem( feed)
        val sqlitData = dao.getViewById(
            filter.recordId,
            filter.ownerId,
            filter.module.name,
            filter.entityId
        )
        val results = sqlitData ?: return Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION
            ))
        return Success(results)
    }
    override suspend fun saveAll(record: Iterable<*>, filter: ModuleFilter): Result2<List<ModuleView>> {
        val feeds = record as Iterable<ModuleView>
        // The ids are collected before the writes so the read-back asks for exactly the views that
        // were passed in.
        val feedIds = feeds.map { it.viewId }
        feeds.forEach { feed ->
            dao.fetchItem( feed)
        }
        return Success(
            dao.getViewsByIds(
                filter.recordId,
                filter.ownerId,
                filter.module.name,
                feedIds
            )
        )
    }
    suspend fun selectAll (filter: ModuleFilter): Result2<Unit> {
        when (val fields = updateByFilter(filter)) {
            is Success -> {
                // Positions start at the total number of views in scope; e.g. with 5 views in
                // scope and 2 selected, the selected views get positions 5 and 6. A failed count
                // starts them at 0.
                var index = (countRecords(filter) as? Success)?.data ?: 0
                fields.data.forEach { current ->
                    current.isStarredView = true
                    current.position = index++
                }
                saveAll(fields.data, filter)
            }
            else -> Unit
        }
        // sortFields is cleared even when the read failed, so the next call with this filter
        // targets all views.
        filter.sortFields = emptyList()
        return Success(Unit)
    }

    suspend fun deselectAll (filter: ModuleFilter): Result2<Unit> {
        when (val fields = updateByFilter(filter)) {
            is Success -> {
                fields.data.forEach { current ->
                    current.isStarredView = false
                    current.position = -1
                }
                saveAll(fields.data, filter)
            }
            else -> Unit
        }
        filter.sortFields = emptyList()
        return Success(Unit)
    }
    override suspend fun saveRecords(records: EntityBase, filter: ModuleFilter): Result2<ModuleView> {
        // The unchecked cast throws ClassCastException when records is not a ModuleView.
        return saveAndFetch ( records as ModuleView, filter)
    }

    override suspend fun fetchByIds(entity: Iterable<*>, filter: ModuleFilter): Result2<Iterable<ModuleView>> {
        val feeds = entity as Iterable<ModuleView>
        // When getViewCount returns -1L, registerView runs for this filter before any view is
        // written.
        if (userPrefRepo.getViewCount(filter) == -1L) {
            userPrefRepo.registerView(filter)
        }
        // Non-starred views are saved directly; starred ones are inserted only when not stored yet.
        feeds.groupBy { it.isStarredView }.let { views ->
            views[false]?.also {
                dao.saveAll( it)
            }
            views[true]?.forEach { item ->
                if (dao.getExistingRowId( item) == -1L) {
                    dao.insertView(
                        item.toWithoutCountEntity()
                    )
                }
            }
        }
        // Returns the input feeds rather than a read-back, so starred views that were skipped
        // still appear in the result.
        return Success(feeds)
    }
    // Counts by loading the whole scoped list and taking its size; selectAll uses the count to
    // seed positions.
    private fun countRecords( filter: ModuleFilter):  Result2<Int> {
        val totalRows = dao.getViews(
            filter.recordId,
            filter.ownerId,
            filter.module.name
        ).size
        return Success(totalRows)
    }
    override suspend fun mergeRecords (
        records: Iterable<*>,
        filter: ModuleFilter,
        remoteIds: List<*>?
    ): Result2<List<ModuleView>> {
        val feeds = records as Iterable<ModuleView>
        val fetchedIds = remoteIds as List<Long>
        if (userPrefRepo.getViewCount(filter) == -1L) {
            userPrefRepo.registerView(filter)
        }
        val sqlIds = feeds.map { it.viewId }
        // Keeps only the remote ids that are absent from the given records; e.g. remoteIds [1, 2,
        // 3] with record ids [2] yields [1, 3].
        val filterIds = fetchedIds.filter { it !in sqlIds }
        val starredMap = feeds.groupBy { it.isStarredView }
        dao.replaceViews(
            filter.recordId,
            filter.ownerId,
            filter.module.name,
            filterIds,
            starredMap
        )
        // The result comes from updateByFilter, so it depends on the current filter.sortFields:
        // empty returns every view in scope.
        return updateByFilter( filter)
    }
    companion object {
        /**
         * Volatile makes an instance written under the lock visible to threads that read it on the
         * unlocked fast path.
         */
        @Volatile
        private var instance: RecordRepository? = null
        private fun setInstance(value: RecordRepository?) {
            instance = value
        }
        private fun getInstance(): RecordRepository? {
            return instance
        }
        /**
         * After this call, the next getOrCreate builds a new repository from the arguments it is
         * given.
         */
        fun clearInstance() {
            setInstance( null)
        }
        fun getOrCreate(
            dao: ModuleViewDao,
            parser: ViewListBuilder,
            userPrefRepo: UserViewPreferences
        ): RecordRepository {
            // The fast path skips locking once an instance exists; from then on the arguments
            // passed in are ignored.
            val current = getInstance()
            if (current != null) {
                return current
            }
            return synchronized(this) {
                // Checking again inside the lock means two callers racing past the fast path still
                // create only one instance.
                getInstance() ?: RecordRepository(dao, parser, userPrefRepo).also {
                    setInstance( it)
                }
            }
        }
    }
}
