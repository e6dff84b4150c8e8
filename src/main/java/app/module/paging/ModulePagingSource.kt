/*
 * Loads forward-only pages of RecordTarget for one parent id and module on the IO dispatcher. Each
 * load requires fetchLastSync to return true before calling fetchPage. prevKey is always null.
 */
package app.module.paging

import app.entity.RecordTarget
import ai.result.Result2
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.customers.data.CustomerModule
import app.data.RecordDao
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ModulePagingSource(
    private val repository: RecordDao,
    private val parentId: Long,
    private val module: Module,
    private val maskEnabled: Boolean
) : PagingSource<Int, RecordTarget>() {
    
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RecordTarget> {
        return withContext(Dispatchers.IO) {
            // A null key means page 1. With loadSize 20, page 3 gives offset 41 and limit 20.
            val page = params.key ?: 1
            // Start index is 1-based for this source
            val offset = if (page == 1) 1 else (page - 1) * params.loadSize + 1
            val limit = params.loadSize

            // A null answer is refused the same as false.
            if(repository.fetchLastSync(parentId, module) != true){
                return@withContext LoadResult.Error(Exception("PERMISSION_DENIED"))
            }
            
            // Overlay is requested only when masking is enabled and the isOnline check passes.
            val shouldOverlay = maskEnabled && CustomerModule.createCustomerApi().isOnline()

            
            // Arguments: parent id, module, offset, limit, and whether to overlay fresh server data.
            val result = repository.fetchPage(parentId, module, offset, limit, shouldOverlay) as Result2<*>

            when (result) {
                is Result2.Success<*> -> {
                    val data = (result.data as? List<*>).orEmpty().filterIsInstance<RecordTarget>()
                    // Items that are not RecordTarget are dropped before counting. Any non-empty
                    // page yields another key, so paging stops only after a load returns nothing.
                    val hasNext = data.isNotEmpty()
                    LoadResult.Page(
                        data = data,
                        prevKey = null,
                        nextKey = if (hasNext) page + 1 else null
                    )
                }
                is Result2.Failure -> {
                    // The failure's error code name becomes the exception message.
                    LoadResult.Error(Exception(result.error.errorCode.name))
                }
            }
        }
    }
    
    override fun getRefreshKey(state: PagingState<Int, RecordTarget>): Int? {
        return null // Refresh always restarts from page 1
    }
}
