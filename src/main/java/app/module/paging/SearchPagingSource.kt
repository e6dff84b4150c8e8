/*
 * Loads search results as forward-only RecordTarget pages on the IO dispatcher, picking one of
 * three RecordDao queries by pagingType. Like the module source, a load fails with
 * PERMISSION_DENIED unless fetchLastSync returns true. Offsets are 0-based here. Paging ends on a
 * short or empty page.
 */
package app.module.paging

import app.entity.RecordTarget
import ai.result.Result2
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.customers.data.CustomerModule
import app.data.RecordDao
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.list.state.EntityType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchPagingSource(
    private val repository: RecordDao,
    private val parentId: Long,
    private val query: String,
    private val module: Module,
    private val associatedId: Long,
    private val entityType: EntityType,
    private val maskEnabled: Boolean,
    private val pagingType: String = "SEARCH_PAGING_SOURCE"
) : PagingSource<Int, RecordTarget>() {
    
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RecordTarget> {
        return withContext(Dispatchers.IO) {
            val page = params.key ?: 1
            // With loadSize 20, page 1 starts at 0 and page 3 starts at 40.
            val offset = if (page == 1) 0 else (page - 1) * params.loadSize
            val limit = params.loadSize

            if(repository.fetchLastSync(parentId, module) != true){
                return@withContext LoadResult.Error(Exception("PERMISSION_DENIED"))
            }
            
            // Overlay needs both masking enabled and a passing isOnline check.
            val shouldOverlay = maskEnabled && CustomerModule.createCustomerApi().isOnline()

            // Only the first page of an empty query goes to the remote source
            val fetchRemote = page == 1 && query.isEmpty()

            // Any pagingType other than the two named values, including the default, uses
            // searchRecordIds, which receives no fetchRemote flag.
            // Arguments: parent id, query, module, associated (filter) id, entity type, offset,
            // limit, overlay, and (not for searchRecordIds) whether to fetch from the server.
            val result =  when (pagingType){
                "ASSOCIATED_CUSTOMERS_PAGING_SOURCE" -> repository.fetchRecords(parentId, query, module, associatedId, entityType, offset, limit, shouldOverlay, fetchRemote)

                "ASSOCIATE_PAGING_SOURCE" -> repository.searchRecords(parentId, query, module, associatedId, entityType, offset, limit, shouldOverlay, fetchRemote)

                else ->{
                    repository.searchRecordIds(parentId, query, module, associatedId, entityType, offset, limit, shouldOverlay)
                }
            }

            when (val res = result as Result2<*>) {
                is Result2.Success<*> -> {
                    // A Success whose data is not a List becomes an empty page, which ends paging.
                    val list = (res.data as? List<*>).orEmpty().filterIsInstance<RecordTarget>()
                    // Counting happens after filtering. With limit 20, a full page of 20 gives
                    // page + 1, while 7 or 0 items give null. This spares the extra empty load
                    // that ModulePagingSource makes.
                    val nextKey = when {
                        list.isEmpty() -> null
                        list.size < limit -> null
                        else -> page + 1
                    }
                    LoadResult.Page(
                        data = list,
                        prevKey = null,
                        nextKey = nextKey
                    )
                }

                is Result2.Failure -> {
                    // The exception message is the name of the failure's error code.
                    LoadResult.Error(Exception(res.error.errorCode.name))
                }
            }
        }
    }
    
    /**
     * No key is derived from the loaded state. A refresh that arrives with a null key falls back
     * to page 1 in load.
     */
    override fun getRefreshKey(state: PagingState<Int, RecordTarget>): Int? {
        return null
    }
}
