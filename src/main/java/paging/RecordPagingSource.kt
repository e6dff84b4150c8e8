package paging

import brivovel.AgentModule
import ai.result.Result
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.repository.SnippetRepository
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A PagingSource implementation for loading paginated record data.
 *
 * This class extends PagingSource and handles the loading of record data
 * from the repository in a paginated manner.
 */
internal class RecordPagingSource(
    private val repository: SnippetRepository,
    private val orgId: Long,
    private val departmentId: Long,
    private val viewId: Long,
    private val module: String,
    private val featureEnabled: Boolean,
) : PagingSource<Int, Any>() {

    /**
     * The page key is the start index of the page and starts at 0. The next key is the start index
     * plus the number of records loaded, so pages follow each other whatever their load size.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        // Run loading operation on Dispatchers.IO
        return withContext(Dispatchers.IO) {
            // The key is the starting index for the page, 0 if not specified
            val index = params.key ?: 0
            
            // Get the batch size for loading
            val batch = params.loadSize

            // Checked again on every load, so pages of one stream may differ in their source. When
            // featureEnabled is false, isAvailable is never called.
            val useAgent = featureEnabled && AgentModule.provideAgentRemoteSource().isAvailable()

            when (val res = repository.load(orgId, departmentId, module, viewId, index, batch, useAgent)) {
                is Result.Success -> {
                    // An empty page sets nextKey to null, which ends appending. prevKey is always
                    // null, so this source never loads backwards.
                    val records: List<Any> = res.data

                    // Determine the next page key if there are records
                    val nextKey = if (records.isEmpty()) null else index + records.size

                    // Return the loaded page
                    LoadResult.Page(
                        data = records,
                        prevKey = null,
                        nextKey = nextKey
                    )
                }
                is Result.Failure -> {
                    // Return an error result if the load fails
                    LoadResult.Error(Exception(res.error.errorCode.name))
                }
                // fetchPage may return null. That case becomes an error with the UNKNOWN_ERROR
                // message, not an empty page.
                null -> {
                    // No result at all is reported as an unknown error
                    LoadResult.Error(Exception(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR).message))
                }
            }
        }
    }

    /**
     * A null key makes a refresh load with key 0, so it restarts at index 0 and not at the visible
     * position.
     */
    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        // Always reload from the first page when refreshing
        return null
    }
}
