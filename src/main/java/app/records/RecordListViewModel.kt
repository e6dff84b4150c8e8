/*
 * Keeps two snippet lists, those created by the user and those shared with them, and publishes
 * them through LiveData, loading each by running a use case on the UseCaseExecutor singleton
 * inside viewModelScope. search filters both loaded lists in memory and ranks prefix matches ahead
 * of substring matches. createRecord and deleteRecord both act on currentRecord, and a successful
 * delete reloads whichever list held the record. recordId must already hold a numeric string, and
 * for createRecord ownerId must be set as well, because every loader parses recordId as a Long.
 */
package app.records

import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ai.result.ModuleFilter
import ai.result.Result2
import app.model4.Snippet
import app.provider.AppProviders
import app.sort.SortValue
import app.usecase.DeleteSnippetUseCase
import app.usecase.FetchAgentsListUseCase
import app.usecase.MySnippetsUseCase
import app.usecase.ResolveSnippetContentUseCase
import app.usecase.SharedSnippetsUseCase
import app.viewmodel.BaseViewModel
import com.zoho.support.common.sort.SortBy
import com.zoho.support.common.sort.SortOrder
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import network.NetworkUtils
import kotlinx.coroutines.launch
import usecase.UseCaseExecutor
import java.util.Locale

class RecordListViewModel : BaseViewModel() {
    var hasCreatedItems: Boolean = false
    var hasSharedItems: Boolean = false
    var searchActive: Boolean = false
    var currentRecord: Snippet? = null

    var createdCursor: Cursor? = null
    var sharedCursor: Cursor? = null
    var searchCursor: Cursor? = null

    var recordId = ""
    var ownerId = ""
    var filterType = ""
    var selectedPosition = -1

    val createdRecords = MutableLiveData<List<Snippet>>()
    val sharedRecords = MutableLiveData<List<Snippet>>()
    val searchResults = MutableLiveData<List<Snippet>>()
    val errorMessage = MutableLiveData<ErrorResponse?>(null)
    /**
     * Only search writes this, storing the lowercased query that was last used.
     */
    var searchQuery: String = ""
        private set

    val resultMessage = MutableLiveData<String>()
    /**
     * Stays null until a delete finishes, then holds true for success and false for failure.
     */
    val loadedState = MutableLiveData<Boolean?>(null)
    var createdSort = SortValue(SortBy.CREATED_TIME, SortOrder.ASCENDING)
    var modifiedSort = SortValue(SortBy.MODIFIED_TIME, SortOrder.DESCENDING)

    /**
     * Both lists must already be loaded, since a null value makes the !! throw. Matches are
     * gathered in two tiers: names starting with the query, created before shared, then names
     * merely containing it. For query "ab", "Abc" comes before "Cab". An empty query matches every
     * name in the first tier.
     */
    fun search(sortBy: Long, searchQuery: String, sortOrder: Int) {
        val searchResults = ArrayList<Snippet>()
        // Lowercasing with Locale.ROOT makes the comparison independent of the device locale, and
        // the loops below lowercase each name the same way.
        this.searchQuery = searchQuery.lowercase(Locale.ROOT)

        for (data in createdRecords.value!!) {
            val snippetName = data.snippetName.lowercase(Locale.ROOT)
            if (snippetName.startsWith(this.searchQuery)) {
                searchResults.add(data)
            }
        }

        for (data in sharedRecords.value!!) {
            val snippetName = data.snippetName.lowercase(Locale.ROOT)
            if (snippetName.startsWith(this.searchQuery)) {
                searchResults.add(data)
            }
        }

        // The contains check on the result list, which relies on Snippet equality, keeps names
        // already added in the prefix tier from appearing twice.
        for (data in createdRecords.value!!) {
            val snippetName = data.snippetName.lowercase(Locale.ROOT)
            if (snippetName.contains(this.searchQuery) && !searchResults.contains(data)) {
                searchResults.add(data)
            }
        }

        for (data in sharedRecords.value!!) {
            val snippetName = data.snippetName.lowercase(Locale.ROOT)
            if (snippetName.contains(this.searchQuery) && !searchResults.contains(data)) {
                searchResults.add(data)
            }
        }

        // The qualifier is needed because the local list shadows the LiveData property of the same
        // name.
        this@RecordListViewModel.searchResults.value = searchResults
    }

    fun createRecord() {
        viewModelScope.launch {
            // currentRecord must be set before the call, otherwise the !! throws inside the
            // coroutine.
            val record = currentRecord!!
            val requestValue = ResolveSnippetContentUseCase.RequestValue(
                    recordId,
                    ownerId,
                    record.snippetId.toString()
            )
            val createReceiptUseCase = AppProviders.createReceiptUseCase()
            val result = UseCaseExecutor.getInstance().execute(createReceiptUseCase!!, requestValue)
            when (result) {
                is Result2.Success<*> -> {
                    // On success the resolved content is posted, and a failure posts an empty
                    // string, so observers get a value either way.
                    resultMessage.value = (result.data as ResolveSnippetContentUseCase.ResponseValue).replacedContent
                }
                is Result2.Failure -> {
                    resultMessage.value = ""
                }
            }
        }
    }

    fun deleteRecord() {
        viewModelScope.launch {
            val record = currentRecord!!
            val requestValue = DeleteSnippetUseCase.DeleteSnippetRequestValue(record)
            val createProductUseCase = AppProviders.createProductUseCase()
            val result = UseCaseExecutor.getInstance().execute(createProductUseCase!!, requestValue)
            when (result) {
                is Result2.Success<*> -> {
                    // The record's snippetType chooses which list to reload, always from the local
                    // source, with the shared reload given no inactive agents.
                    if (record.snippetType == "createdByMe") {
                        loadCreatedRecords(false)
                    } else {
                        loadSharedRecords(false, emptyList())
                    }
                    // launch returns at once, so this is posted before the reloads above finish.
                    loadedState.value = true
                }
                is Result2.Failure -> {
                    loadedState.value = false
                }
            }
        }
    }

    fun loadCreatedRecords(refresh: Boolean) {
        var refresh = refresh
        // A refresh request survives only while the network is available, otherwise the load
        // quietly falls back to local data.
        if (refresh) {
            refresh = NetworkUtils.isNetworkAvailable()
        }
        viewModelScope.launch {
            // An empty or non-numeric recordId makes toLong throw.
            val filter = ModuleFilter(recordId.toLong(), 0L, 0L, Module.SNIPPETS)
            val requestValue = MySnippetsUseCase.MySnippetsRequest(
                    moduleFilter = filter,
                    snippetsType = "createdByMe",
                    refresh = refresh
            )
            val registryUseCase = AppProviders.registryUseCase()
            val result = UseCaseExecutor.getInstance().execute(registryUseCase!!, requestValue)
            when (result) {
                is Result2.Success<*> -> {
                    val snippets = (result.data as MySnippetsUseCase.ResponseValue).mySnippets
                    // The list is reversed only when createdSort equals a CREATED_TIME/DESCENDING
                    // SortValue. With the default ASCENDING value, or anything else, the order is
                    // kept as returned.
                    if (createdSort == SortValue(SortBy.CREATED_TIME, SortOrder.DESCENDING)) {
                        createdRecords.value = snippets.reversed()
                    } else {
                        createdRecords.value = snippets
                    }
                }
                is Result2.Failure -> {
                    errorMessage.value = result.error
                }
            }
        }
    }

    fun loadSharedRecords(refresh: Boolean, inactiveAgentsList: List<Any>) {
        // The request uses the network-gated flag, while the creator-name lookup below checks the
        // caller's original refresh value.
        var fetchFromServer = refresh
        if (refresh) {
            fetchFromServer = NetworkUtils.isNetworkAvailable()
        }
        viewModelScope.launch {
            val filter = ModuleFilter(recordId.toLong(), 0L, 0L, Module.SNIPPETS)
            val requestValue = SharedSnippetsUseCase.SharedSnippetsRequest(
                    moduleFilter = filter,
                    snippetsType = "sharedWithMe",
                    refresh = fetchFromServer,
                    inactiveAgentsList = inactiveAgentsList
            )
            val geoUseCase = AppProviders.geoUseCase()
            val result = UseCaseExecutor.getInstance().execute(geoUseCase!!, requestValue)
            when (result) {
                is Result2.Success<*> -> {
                    val snippets = (result.data as SharedSnippetsUseCase.ResponseValue).sharedSnippets
                    sharedRecords.value = snippets

                    if (refresh) {
                        // Look up creators whose names are missing, then reload with the returned agents list
                        val ids = ArrayList<String>()
                        for (data in snippets) {
                            // Ids are deduplicated, so snippets by creators A, A and B with empty
                            // names give the ids [A, B].
                            if (data.createdByName.isEmpty() && !ids.contains(data.createdBy)) {
                                ids.add(data.createdBy)
                            }
                        }

                        // When every creator name is present, no lookup runs and the first post of
                        // sharedRecords is final.
                        if (ids.size > 0) {
                            val agentsFilter = ModuleFilter(recordId.toLong(), 0L, 0L, Module.AGENTS)
                            val agentsListRequestValue = FetchAgentsListUseCase.FetchAgentsListRequestValue(agentsFilter, ids)
                            val agentsListUseCase = AppProviders.createTeamUseCase()
                            val agentsResult = UseCaseExecutor.getInstance().execute(agentsListUseCase!!, agentsListRequestValue)
                            when (agentsResult) {
                                is Result2.Success<*> -> {
                                    // The reload passes refresh as false, which stops the lookup
                                    // from running again. sharedRecords is therefore posted a
                                    // second time with the agents list applied.
                                    loadSharedRecords(false, (agentsResult.data as FetchAgentsListUseCase.ResponseValue).agentsList)
                                }
                                is Result2.Failure -> {
                                    // A failed lookup still leaves the first sharedRecords value
                                    // in place and only reports the error.
                                    errorMessage.value = agentsResult.error
                                }
                            }
                        }
                    }
                }
                is Result2.Failure -> {
                    errorMessage.value = result.error
                }
            }
        }
    }
}
