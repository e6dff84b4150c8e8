/*
 * Holds a paged list of filters for a Compose screen and runs loading, searching, renaming and
 * deleting through use cases on UseCaseExecutor. Each public entry point changes the shared
 * ModuleFilter (count, type, searchTerm, modifiedAt) and then calls loadItems, which reads that
 * same object, so the paging and search state lives in the filter rather than in this class.
 * Results go into the Compose state items. DialogAction events go to stateEvents: Confirm when a
 * clear or a search starts, and Dismiss when a first page (count 1) arrives or fails.
 */
package app.filters.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ToastHelper
import app.colors.DialogAction
import ai.result.ModuleFilter
import ai.result.Result2
import app.filters.FilterListItem
import app.filter.usecase.FetchFilters
import app.filter.usecase.RenameFilter
import app.filter.usecase.ValidateFilterUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import network.NetworkUtils
import app.provider.AppProviders
import usecase.UseCaseExecutor

class FilterViewModel(private val filter: ModuleFilter) : ViewModel() {
    private val repository: UseCaseExecutor = UseCaseExecutor.getInstance()
    var items: MutableState<List<FilterListItem>> = mutableStateOf(emptyList())
        private set
    /**
     * Set after each successful load, and true only when the returned page held at least 50 items.
     */
    var hasMore = true
        private set
    var loading: MutableState<Boolean> = mutableStateOf(false)
        private set
    var refreshing: MutableState<Boolean> = mutableStateOf(false)
        private set
    /**
     * Keeps the latest search launch so that a new query cancels the pending one.
     */
    private var searchJob: Job? = null
    private val stateLiveData = MutableLiveData<DialogAction>()
    val stateEvents: LiveData<DialogAction> = stateLiveData
    /**
     * Putting count back to 1 makes loadItems treat the next result as a first page, so it
     * replaces items and posts Dismiss instead of appending.
     */
    private fun resetPaging() {
        filter.type = 50
        filter.count = 1
    }

    // Loads one page of filters; a forced load that returns nothing while online is followed by a normal refresh.
    private suspend fun loadItems(filter: ModuleFilter, withNetwork: Boolean, clearLoad: Boolean) {
        // The flag sent with the request is false whenever clearLoad is set; for example,
        // clearAndReload passes (true, true) and so sends false.
        val request = FetchFilters.FetchRequest(this.filter, withNetwork && !clearLoad)
        val result = repository.execute(
            AppProviders.UseCaseProvider.provideGetFilters(),
            request
        )
        if (result !is Result2.Success<*>) {
            // Any result that is not a Success is treated as a Failure here.
            when ((result as Result2.Failure).error.errorCode) {
                ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> ToastHelper.showErrorToast(R.string.common_no_network_connection)
                ErrorResponse.ErrorCode.PERMISSION_DENIED -> ToastHelper.showErrorToast(R.string.common_unauthorised)
                else -> ToastHelper.showErrorToast(R.string.error_while_loading_data)
            }
            // Only a failed first page dismisses the dialog.
            if (filter.count == 1) stateLiveData.postValue(DialogAction.Dismiss)
            return
        }
        val filterResponse = result.data as FetchFilters.FilterResponse
        val modelList = filterResponse.filtersList
        hasMore = modelList.size >= 50
        // A clearing load that is online and returns nothing leaves items untouched, since
        // clearAndReload has already emptied them, and lets the follow-up below fetch again.
        if (!clearLoad || !withNetwork || !NetworkUtils.isNetworkAvailable() || modelList.isNotEmpty()) {
            if (filter.count == 1) {
                if (modelList.isEmpty()) {
                    items.value = emptyList()
                } else {
                    items.value = filterResponse.filtersList
                }
                stateLiveData.postValue(DialogAction.Dismiss)
            } else {
                // Later pages are merged with union, which keeps the order and drops entries equal
                // to ones already listed.
                items.value = (items.value union filterResponse.filtersList).toList()
            }
            if (!clearLoad) refreshing.value = false
        }
        // After a clearing pass, a normal load from count 1 follows when online; when offline,
        // only a toast is shown.
        if (clearLoad && withNetwork) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.showErrorToast(R.string.common_no_network_connection)
                return
            }
            this.filter.count = 1
            loadItems(this.filter, true, false)
        }
    }


    fun refresh() {
        viewModelScope.launch {
            resetPaging()
            loadItems(filter, true, false)
        }
    }

    fun loadNextPage() {
        viewModelScope.launch {
            // The next page starts after the items already shown; for example, with 50 items
            // loaded, count becomes 51.
            filter.count = items.value.size + 1
            loadItems(filter, NetworkUtils.isNetworkAvailable(), false)
        }
    }

    fun clearAndReload() {
        // The dialog is confirmed and the list emptied before the coroutine starts, so the screen
        // clears at once.
        stateLiveData.postValue(DialogAction.Confirm)
        items.value = emptyList()
        viewModelScope.launch {
            resetPaging()
            loadItems(filter, true, true)
        }
    }

    fun deleteFilter(id: String): Job {
        return viewModelScope.launch {
            val request = ValidateFilterUseCase.RequestValue(filter, id)
            val result = UseCaseExecutor.getInstance().execute(
                AppProviders.UseCaseProvider.provideDeleteFilter(),
                request
            )
            if (result is Result2.Success<*>) {
                // The item is removed locally only on success; a failure leaves the list as it was
                // and shows nothing.
                items.value = items.value.filter { it.filterId != id }
            }
        }
    }

    /**
     * Returns the failure's error code, or null once the local item has been renamed; an id that
     * cannot be parsed as a Long throws before any request is made.
     */
    suspend fun renameFilter(filterId: String, name: String): ErrorResponse.ErrorCode? {
        filter.modifiedAt = filterId.toLong()
        val request = RenameFilter.RenameRequest(filter, name)
        val result = UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.provideRenameFilter(),
            request
        )
        if (result is Result2.Failure) {
            return result.error.errorCode
        }
        items.value = items.value.map {
            if (it.filterId == filterId) {
                return@map it.copy(filterName = name)
            }
            return@map it
        }
        return null
    }

    var queryText = MutableLiveData("")
        private set
    fun search(query: String) {
        if (query.isEmpty()) {
            // An empty query does nothing if no search term is set; otherwise it clears the term
            // and reloads through reload, which loads without network.
            if (filter.searchTerm.isEmpty()) return
            queryText.value = ""
            filter.searchTerm = ""
            reload()
            searchJob?.cancel()
            return
        }
        queryText.value = query
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            stateLiveData.postValue(DialogAction.Confirm)
            if (query.isEmpty()) filter.searchTerm = "" else filter.searchTerm = query
            resetPaging()
            loadItems(filter, true, false)
        }
    }

    /**
     * Reloads the first page with withNetwork set to false.
     */
    fun reload() {
        viewModelScope.launch {
            resetPaging()
            loadItems(filter, false, false)
        }
    }

}
