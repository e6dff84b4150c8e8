/*
 * Backs a paged, searchable list of field values for a filter. Each public entry point resets or
 * advances the paging fields on the shared ModuleFilter, then calls loadData, which runs the
 * field-values use case and merges the returned page into an in-memory list. After display-name
 * overrides are applied, that list is published through a StateFlow, alongside loading, refreshing
 * and flag states exposed under the ItemListPresenter property names. setup must run before
 * anything else, since filter and selectedFieldType are lateinit and the loads read them.
 */
package filteroptions

import ai.result.ModuleFilter
import ai.result.Result2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fieldvalues.FieldValueUseCase
import app.filter2.FilterValueItem
import app.form.SelectablePicklistValue
import app.provider.AppProviders
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.util.ToastHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import network.NetworkUtils
import ui.listing.ItemListPresenter
import usecase.UseCaseExecutor

class FieldValuesViewModel : ViewModel(), ItemListPresenter {

    /**
     * Only the non-empty search launch is stored here, so a new search cancels an in-flight one;
     * setup also cancels it.
     */
    private var searchJob: Job? = null
    private val getFieldValuesUseCase = UseCaseExecutor.instance
    /**
     * Raw values accumulated across pages; cleared when paging restarts and appended to on later
     * pages.
     */
    private val items = arrayListOf<FilterValueItem>()
    /**
     * Set from each successful page: a page of 50 or more values means more may follow. clearCache
     * returns early once this is false.
     */
    private var hasMoreItems = true
    private var displayNameOverrides: HashMap<String, String>? = null

    private lateinit var filter:ModuleFilter
    private lateinit var selectedFieldType: Field.Type

    private val itemsState = MutableStateFlow(emptyList<SelectablePicklistValue>())
    private val itemsFlow = itemsState.asStateFlow()

    override val recentItems get() = itemsFlow

    private val loadingState = MutableStateFlow(true)
    private val loadingFlow = loadingState.asStateFlow()

    override val resolvedItems get() = loadingFlow

    private val refreshingState = MutableStateFlow(false)
    private val refreshingFlow = refreshingState.asStateFlow()

    override val favoriteItems get() = refreshingFlow

    private val emptyState = MutableStateFlow(false)
    private val emptyFlow = emptyState.asStateFlow()

    override val pendingItems get() = emptyFlow

    /**
     * Wipes all list and flag state, so the view model can be set up again for another filter;
     * loading stays true until the first load finishes.
     */
    fun setup(filter: ModuleFilter, selectedFieldType: Field.Type, displayNameOverrides: HashMap<String, String>? = null) {
        this.filter = filter
        this.selectedFieldType = selectedFieldType
        this.displayNameOverrides = displayNameOverrides

        items.clear()
        hasMoreItems = true
        searchJob?.cancel()
        itemsState.value = emptyList()
        loadingState.value = true
        refreshingState.value = false
        emptyState.value = false
    }

    /**
     * Returns the filter to its first page; loadData treats count 1 as a fresh list that replaces
     * items rather than appending to them.
     */
    private fun resetPaging() {
        filter.type = 50
        filter.count = 1
    }

    private fun updateItemsList() {
        val itemList = items.map {
            // Overrides are keyed by the original display name; values with no entry keep their
            // own name.
            val displayName = displayNameOverrides?.get(it.displayName) ?: it.displayName
            SelectablePicklistValue(it.key, displayName, it.addInfo)
        }
        itemsState.value = itemList
        val pagingThresholdReached = hasMoreItems
        // After each merged page, emptyState mirrors hasMoreItems.
        emptyState.value = pagingThresholdReached
    }

    override fun reload() {
        viewModelScope.launch {
            loadingState.value = true
            items.clear()
            resetPaging()
            loadData(loadCache = true, forceReload = true, queryAppended = false)
        }
    }

    override fun clearCache() {
        if (!hasMoreItems)
            return
        viewModelScope.launch {
            // Asks for the next page one past the items held: with 50 items, count becomes 51.
            filter.count = items.size + 1
            loadData(loadCache = NetworkUtils.isNetworkAvailable(), forceReload = false, queryAppended = false)
        }
    }

    override fun refresh() {
        viewModelScope.launch {
            refreshingState.value = true
            items.clear()
            resetPaging()
            loadData(loadCache = true, forceReload = false, queryAppended = false)
        }
    }

    override fun search(query: String) {
        searchJob?.cancel()
        val trimmedQuery = query.trim()

        // A blank query loads only when a search term was active. Clearing it reloads page one
        // without the cache flag and without setting the loading state.
        if (trimmedQuery.isEmpty()) {
            if (filter.searchTerm.isEmpty())
                return

            filter.searchTerm = ""
            viewModelScope.launch {
                items.clear()
                resetPaging()
                loadData(loadCache = false, forceReload = false, queryAppended = false)
            }
            return
        }

        searchJob = viewModelScope.launch {
            loadingState.value = true
            filter.searchTerm = trimmedQuery
            items.clear()
            resetPaging()
            loadData(loadCache = true, forceReload = false, queryAppended = true)
        }
    }

    private suspend fun loadData(loadCache: Boolean, forceReload: Boolean, queryAppended: Boolean) {
        // Example: reload passes loadCache and forceReload both true, so searchChange is false;
        // its follow-up call passes forceReload false, which makes it true.
        val searchChange = (loadCache && !forceReload)
        val pagingRequest = FieldValueUseCase.RequestValue(filter, selectedFieldType, searchChange, queryAppended)

        val result = getFieldValuesUseCase.execute(AppProviders.UseCaseProvider.provideGetFieldValues(), pagingRequest)
        // The error code picks the toast, and all three flags are cleared so the UI leaves its
        // loading state; items keep their earlier contents.
        if (result is Result2.Failure) {
            when (result.error.errorCode) {
                ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> ToastHelper.showErrorToast(R.string.common_no_network_connection)
                ErrorResponse.ErrorCode.PERMISSION_DENIED -> ToastHelper.showErrorToast(R.string.common_unauthorised)
                else -> ToastHelper.showErrorToast(R.string.error_while_loading_data)
            }

            loadingState.value = false
            refreshingState.value = false
            emptyState.value = false
            return
        }

        val valueList = (result as Result2.Success).data.valuesList
        hasMoreItems = valueList.size >= 50

        // An empty cached page is skipped while online, since a fresh load follows
        if (!forceReload || !loadCache || !NetworkUtils.isNetworkAvailable() || !valueList.isEmpty()) {
            // A count of 1 means paging restarted, so this page replaces the list.
            if (filter.count == 1) {
                items.clear()
                items.addAll(valueList)
            } else {
                // Append only values whose keys are not already listed
                val existingKeys = items.map { it.key }.toSet()
                items.addAll(valueList.filter { !existingKeys.contains(it.key) })
            }
            updateItemsList()
            loadingState.value = false
            refreshingState.value = false
        }

        // A forced reload runs twice. The first pass shows what the use case returned; then, if
        // online, paging resets and a second, non-forced load replaces it. Offline, it stops after
        // a no-network toast.
        if (forceReload && loadCache) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.showErrorToast(R.string.common_no_network_connection)
                loadingState.value = false
                return
            }
            resetPaging()
            loadData(loadCache = true, forceReload = false, queryAppended = false)
        }
    }
}
