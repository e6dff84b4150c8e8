/*
 * Supplies Android Paging with pages of RecordTarget rows for one org, owner and module, running
 * each load on the IO dispatcher. A load first checks the stored last-sync flag. Only when that
 * flag is true does it call fetchRelatedRecords, with a 1-based offset computed from the page key.
 * It asks for a server refresh only when the refresh flag is set and the API reports being online.
 */
package app.module.paging

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import ai.result.Result2
import app.customers.data.CustomerModule
import app.data.RecordDao
import app.entity.RecordTarget
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ModulePagingSource2(
    private val repository: RecordDao,
    private val orgId: Long,
    private val ownerId: Long,
    private val module: Module,
    private val refresh: Boolean
) : PagingSource<Int, RecordTarget>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RecordTarget> {
        return withContext(Dispatchers.IO) {

            val currentPage = params.key ?: 1
            val pageSize = params.loadSize
            // Offsets are 1-based
            val offset = if (currentPage == 1) 1 else ((currentPage - 1) * pageSize) + 1
            val lastSync = repository.fetchLastSync(orgId, module)
            // A null or false flag both lead to the PERMISSION_DENIED error.
            if (lastSync == true) {


                val api = CustomerModule.createCustomerApi()
                val online = api.isOnline()

                // Arguments: org id, owner id, module, offset, page size, and whether to refresh
                // from the server.
                val result = repository.fetchRelatedRecords(orgId, ownerId, module, offset, pageSize, refresh && online) as Result2<*>

                when (result) {
                    is Result2.Success<*> -> {
                        // Data that is not a List, and any element that is not a RecordTarget, is
                        // dropped.
                        val data = (result.data as? List<*>).orEmpty().filterIsInstance<RecordTarget>()
                        LoadResult.Page(
                            data = data,
                            prevKey = null,
                            nextKey = if (data.isEmpty()) null else currentPage + 1
                        )
                    }

                    is Result2.Failure -> {
                        LoadResult.Error(Exception(result.error.errorCode.name))
                    }
                }
            } else {
                LoadResult.Error(Exception("PERMISSION_DENIED"))
            }
        }
    }

    override fun getRefreshKey(state: PagingState<Int, RecordTarget>): Int? {
        // A null key makes a refresh start again from page 1.
        return null
    }
}
