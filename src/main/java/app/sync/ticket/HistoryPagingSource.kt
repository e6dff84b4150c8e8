/*
 * Pages entity history into a paging list. Each load asks the repository for one page at an offset
 * worked out from the page key, then keeps only the JSON entries that matter for the module. Keys
 * are page numbers starting at 0. Setting skipAutoAssign turns off both the remote fetch and the
 * refresh clearing.
 */
package app.sync.ticket

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.zoho.support.coroutinebase.domain.model.Module
import app.history2.PageHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ai.result.Result2 as Result
import org.json.JSONArray
import org.json.JSONObject
import app.util.ViewUtils

class HistoryPagingSource(
    private val repository: TicketSyncRepository,
    private val portalId: String,
    private val entityId: String,
    private val module: Module,
    private val departmentId: String,
    private val skipAutoAssign: Boolean,
    private val eventFilter: String,
    private val fieldName: String,
    private val agentId: String,
) : PagingSource<Int, JSONObject>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, JSONObject> {
        return withContext(Dispatchers.IO) {
            val pageNo = params.key ?: 0
            // The repository turns this back into a page id by integer division. With loadSize 25
            // and pageNo 2, the offset is 51, and 51 / 25 gives page "2". Page 0 always starts at
            // offset 0.
            val offset = if (pageNo == 0) 0 else params.loadSize * pageNo + 1
            val loadSize = params.loadSize
            // Remote fetch needs both skipAutoAssign to be false and the feature flag to be on.
            // Otherwise the repository reads only its stored pages.
            val fetchRemote = !skipAutoAssign && ViewUtils.isFeatureEnabled()
            // Only a Refresh load sets this. It makes the repository clear the stored records
            // before saving the fresh page.
            val refresh = !skipAutoAssign && params is LoadParams.Refresh<*>
            parseHistoryPage(
                pageNo,
                repository.syncTickets(
                    entityId,
                    portalId,
                    departmentId,
                    module,
                    offset.toString(),
                    loadSize.toString(),
                    fetchRemote,
                    fieldName,
                    eventFilter,
                    agentId,
                    refresh
                )
            )
        }
    }

    private fun parseHistoryPage(
        pageNo: Int,
        historyPage: Result<PageHistory>,
    ): LoadResult<Int, JSONObject> {
        return when (historyPage) {
            is Result.Failure -> LoadResult.Error(Exception(historyPage.error.errorCode.name))
            is Result.Success -> {
                try {
                    val historyJsonArr = JSONArray(historyPage.data.historyJson)
                    // This is the raw count before filtering, and it decides nextKey. A page of 25
                    // raw entries keeps paging even if filtering leaves few or none.
                    val historySize = historyJsonArr.length()
                    val filteredHistoryList = mutableListOf<JSONObject>()
                    for (i in 0 until historyJsonArr.length()) {
                        // The cast sits outside the inner try. An element that is not an object
                        // fails the whole page through the outer catch.
                        val historyObject = historyJsonArr[i] as JSONObject
                        try {
                            // Entries that fail the module check are still kept when their
                            // skillBasedAssignment object has a REASSIGN key. If reading that
                            // object throws, only this entry is skipped.
                            if (isRelevantHistory(module, historyObject)) {
                                filteredHistoryList.add(historyObject)
                            } else if (historyObject.has("skillBasedAssignment") &&
                                historyObject.has("skillBasedAssignment") &&
                                historyObject.getJSONObject("skillBasedAssignment")
                                    .has("REASSIGN")) {
                                    filteredHistoryList.add(historyObject)
                            }
                        } catch (e: Exception) {
                            continue
                        }
                    }
                    val prevKey = if (pageNo == 0) null else pageNo
                    // A page with at least 25 raw entries is taken to have a next page. For
                    // example, 25 entries on page 3 give nextKey 4, while 24 entries end paging.
                    val nextKey = if (historySize >= 25) pageNo + 1 else null
                    LoadResult.Page(filteredHistoryList, prevKey, nextKey)
                } catch (e: Exception) {
                    LoadResult.Error(e)
                }
            }
        }
    }

    /**
     * Tickets keep entries that have name or skillActions. Contacts and accounts keep entries that
     * have operation. Other modules match nothing here, so only REASSIGN entries get through.
     */
    fun isRelevantHistory(module: Module, historyObject: JSONObject): Boolean {
        return when (module) {
            Module.TICKETS ->
                historyObject.has("name") || historyObject.has(
                    "skillActions"
                )

            Module.CONTACTS -> {
                historyObject.has("operation")
            }

            Module.ACCOUNTS -> {
                historyObject.has("operation")
            }

            else -> false
        }
    }

    /**
     * With no refresh key, params.key is null and a refresh always restarts at page 0.
     */
    override fun getRefreshKey(state: PagingState<Int, JSONObject>): Int? {
        return null
    }
}
