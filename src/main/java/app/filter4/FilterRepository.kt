/*
 * Reads and writes stored Filters through AttachmentService behind the CustomFieldDao overrides,
 * and wraps each outcome in Result2. Each override delegates to a named helper or a single service
 * call. Lookups use the ModuleFilter's recordId, ownerId and moduleName as strings, plus a fourth
 * key: either the filterId or the modifiedAt string. Empty lookups become NOT_FOUND failures, and
 * the companion shares one instance.
 */
package app.filter4

import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.isEmpty2
import app.data3.CustomFieldDao
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2

class FilterRepository private constructor(
    private val attachmentService: AttachmentService,
    filterParser: FilterParser
) : CustomFieldDao(attachmentService, filterParser) {

    override suspend fun saveRecords(
        entity: EntityBase,
        filter: ModuleFilter
    ): Result2<*> {
        // The cast throws ClassCastException for any entity that is not Filters. The same holds in
        // fetchRecords, fetchByIds and fetchCount.
        return updateFilter(entity as Filters, filter)
    }

    suspend fun saveFilter(filters: Filters, moduleFilter: ModuleFilter): Result2<*> {
        // A blank filterId is rejected before any service call.
        if (isEmpty2(filters.filterId) || filters.filterId.isEmpty()) return Result2.Failure(
            ErrorResponse(ErrorResponse.ErrorCode.UNABLE_TO_PERFORM_ACTION)
        )

        attachmentService.fetchItem(filters)

        return Result2.Success(filters)
    }

    override suspend fun fetchRecords(entity: EntityBase, moduleFilter: ModuleFilter): Result2<*> {
        return saveFilter(entity as Filters, moduleFilter)
    }

    override suspend fun fetchByIds(
        allIds: Iterable<*>,
        moduleFilter: ModuleFilter
    ): Result2<*> {
        // Without a search term, the whole batch goes to saveAll in one call and no stored row is
        // consulted.
        if (moduleFilter.searchTerm.isEmpty()) {
            @Suppress("UNCHECKED_CAST")
            attachmentService.saveAll(allIds as Iterable<Filters>)
            return Result2.Success(allIds)
        }

        // Search results keep the order already stored for the same filter
        for (filter in allIds) {
            filter as Filters

            attachmentService.getAttachment(
                moduleFilter.recordId.toString(),
                moduleFilter.ownerId.toString(),
                moduleFilter.moduleName,
                filter.filterId
            )?.let {
                attachmentService.deleteItem(
                    filter.copy(
                        filterOrder = it.filterOrder
                    )
                )
            } ?: attachmentService.deleteItem(filter)
        }

        return Result2.Success(allIds)
    }

    override suspend fun fetchCount(entity: EntityBase): Result2<*> {
        return deleteFilter(entity as Filters)
    }

    override suspend fun fetchFirst(filterModel: ModuleFilter): Result2<*> {
        // The deleteAttachment outcome is not checked; the method always reports Success(true).
        attachmentService.deleteAttachment(
            filterModel.recordId.toString(),
            filterModel.ownerId.toString(),
            filterModel.moduleName
        )
        return Result2.Success(true)
    }

    override suspend fun deleteByFilter(moduleFilter: ModuleFilter): Result2<*> {
        attachmentService.getAttachment(
            moduleFilter.recordId.toString(),
            moduleFilter.ownerId.toString(),
            moduleFilter.moduleName,
            moduleFilter.modifiedAt.toString()
        )?.let {
            // A stored row with null criteria counts as not found, the same as no row.
            if(it.criteria != null) return Result2.Success(it)
        }
        return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
    }

    override suspend fun updateByFilter(moduleFilter: ModuleFilter): Result2<*> {
        return if(moduleFilter.searchTerm.isNotEmpty()) {
            // Both branches pass count - 1, so a count of 1 queries with 0. Only this branch also
            // passes the search term.
            val filters = attachmentService.listAttachments(
                moduleFilter.recordId.toString(),
                moduleFilter.ownerId.toString(),
                moduleFilter.moduleName,
                moduleFilter.searchTerm,
                moduleFilter.count - 1,
                moduleFilter.type
            )
            // An empty list becomes a NOT_FOUND failure rather than an empty success.
            if(filters.isNotEmpty()) Result2.Success(filters)
            else Result2.Failure(
                ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND)
            )
        } else {
            val filters = attachmentService.searchAttachments(
                moduleFilter.recordId.toString(),
                moduleFilter.ownerId.toString(),
                moduleFilter.moduleName,
                moduleFilter.count - 1,
                moduleFilter.type
            )
            if(filters.isNotEmpty()) Result2.Success(filters)
            else Result2.Failure(
                ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND)
            )
        }
    }

    suspend fun updateFilter(
        filters: Filters,
        moduleFilter: ModuleFilter
    ): Result2<*> {

        attachmentService.getAttachment(
            moduleFilter.recordId.toString(),
            moduleFilter.ownerId.toString(),
            moduleFilter.moduleName,
            moduleFilter.modifiedAt.toString()
        )?.let {
            // An existing row keyed by modifiedAt keeps its other fields and takes only the new
            // criteria. Without such a row, the given filters is passed unchanged.
            attachmentService.deleteItem(
                it.copy(
                    criteria = filters.criteria
                )
            )
        } ?: run {
            attachmentService.deleteItem(filters)
        }

        // The result holds the passed filters, not the merged copy.
        return Result2.Success(filters)
    }

    suspend fun deleteFilter(
        filters: Filters
    ): Result2<*> {
        // This always reports Success(true); the service call's outcome is not inspected.
        attachmentService.updateItem(filters)
        return Result2.Success(true)
    }

    companion object {
        /**
         * Volatile makes the write in getInstance visible to threads that read instance outside
         * the lock.
         */
        @Volatile
        private var instance: FilterRepository? = null

        /**
         * After clearing, the next getInstance builds a new repository from whatever arguments it
         * receives.
         */
        fun clearInstance() {
            instance = null
        }

        fun getInstance(
            filterDao: AttachmentService,
            filterParser: FilterParser
        ): FilterRepository {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing callers from each
                // creating an instance. Once an instance is set, later arguments are ignored.
                instance ?: FilterRepository(filterDao, filterParser).also { instance = it }
            }
        }
    }
}
