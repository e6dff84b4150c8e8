/*
 * Serves paged customer rows for the list and drives search. Both Pager flows map each
 * RecordTarget to a Target.ContactTarget through toCustomerListModel. pagingData builds its source
 * from the current searchState: SearchPagingSource for a non-empty query, otherwise a
 * ModulePagingSource. filteredPagingData always uses the ModulePagingSource from
 * createUnfilteredSource. onSearchQueryChanged emits a local state at once and may schedule a
 * delayed server search, while searchImmediately schedules one without delay. A searchState change
 * reaches pagingData only when its pager next calls the source factory.
 */
package app.customers.list2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.map
import app.analytics.ContactSearchSettings
import app.customer.CustomerListModel
import app.customer.toCustomerListModel
import app.data.RecordDao
import app.entity.RecordTarget
import app.module.paging.ModulePagingSource
import app.module.paging.SearchPagingSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import target.Target

class CustomerListViewModel(private val repository: RecordDao, private val filter:CustomerListFilter) :
    ViewModel() {
    companion object {
        /**
         * The factory ignores modelClass and always builds a CustomerListViewModel, so the cast is
         * unchecked.
         */
        fun createFactory(repository: RecordDao, filter: CustomerListFilter): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return CustomerListViewModel(repository, filter) as T
                }
            }
        }
    }

    /**
     * Holds the pending delayed search, so a newer query can cancel it before it emits.
     */
    private var searchJob: Job? = null
    /**
     * Not read or written by this class.
     */
    val expandedItems = mutableMapOf<Long, CustomerListModel>()
    var loadingState = MutableLiveData<Boolean>(false)

    /**
     * Updated by onSearchQueryChanged and setQuery; besides seeding the first state it is not
     * read, since sources come from searchState.
     */
    private var query=""
    /**
     * Starts with an empty query, which makes createSearchSource choose the ModulePagingSource
     * with maskEnabled = false.
     */
    private val _searchState = MutableLiveData(SearchRefreshEvent(query, false))
    val searchState: LiveData<SearchRefreshEvent> = _searchState

    /**
     * Passes true as the fourth argument, whereas the search path passes maskEnabled = false.
     */
    private fun createUnfilteredSource(): PagingSource<Int, RecordTarget> {
        return ModulePagingSource(repository, filter.orgId, filter.customersModule, true)
    }

    /**
     * Pages are 25 rows with placeholders, and the first load is also 25.
     */
    val pagingData: Flow<PagingData<Target.ContactTarget>> =
        Pager(
            config = PagingConfig(
                pageSize = 25,
                enablePlaceholders = true,
                initialLoadSize = 25
                ),
            pagingSourceFactory = { createSearchSource() },
        ).flow.map { pagingData ->
            pagingData.map { contactData -> Target.ContactTarget(contactData.toCustomerListModel()) }
        }

    // Paging data flow that maps RecordTarget to Target.ContactTarget
    val filteredPagingData: Flow<PagingData<Target.ContactTarget>> =
        Pager(
            config = PagingConfig(
                pageSize = 25,
                enablePlaceholders = true,
                initialLoadSize = 25
            ),
            pagingSourceFactory = { createUnfilteredSource() },
        ).flow.map { pagingData ->
            pagingData.map { contactData -> Target.ContactTarget(contactData.toCustomerListModel()) }
        }

    /**
     * The check is on the untrimmed text, so a query of " " still gets a SearchPagingSource.
     * serverRefresh is passed through from the event.
     */
    private fun pagingSourceForQuery(event: SearchRefreshEvent): PagingSource<Int, RecordTarget> {
        return if (event.query.isNotEmpty()) {
            SearchPagingSource(
                repository,
                filter.orgId,
                event.query,
                filter.customersModule,
                filter.entityId,
                filter.entityType,
                event.serverRefresh
            )
        } else {
            ModulePagingSource(repository, filter.orgId, filter.customersModule, maskEnabled = false)
        }
    }

    private fun createSearchSource(): PagingSource<Int, RecordTarget> {
        // searchState starts with a value, but if it is ever null the fallback is the same source
        // an empty query gets.
        return pagingSourceForQuery(
            _searchState.value
                ?: return ModulePagingSource(repository, filter.orgId, filter.customersModule, maskEnabled = false)
        )
    }

    private fun performSearch(query: String, searchDelay: Long) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // The delay can be cancelled, so a query typed within the delay window replaces this
            // one before it emits.
            delay(searchDelay)
            emitSearchState(query, true)
        }
    }

    /**
     * LiveData.value must be set on the main thread; viewModelScope launches on the main
     * dispatcher, so the delayed call also qualifies.
     */
    private fun emitSearchState(query: String, serverRefresh: Boolean) {
        _searchState.value = SearchRefreshEvent(query, serverRefresh)
    }

    fun onSearchQueryChanged(query:String) {
        this.query=query
        // A pending search is dropped even when the new query is too short. For example, typing
        // "ab" and then "a" cancels the "ab" server search and emits "a" locally.
        searchJob?.cancel()
        emitSearchState(query, false)
        // The length is counted after trimming, so "  a " (1 character) stays local, while "ab"
        // triggers a server search after the configured delay.
        if (query.trim().length>=2&&ContactSearchSettings.isAutoSearchMode()) {
            performSearch(query,ContactSearchSettings.getContactsSearchDelay())
        }
    }

    /**
     * Skips the length and auto-mode checks, and does not update the stored query.
     */
    fun searchImmediately(query:String) {
        performSearch(query,0)
    }

    /**
     * Only stores the text; it emits no search state.
     */
    fun setQuery(query:String){
        this.query=query
    }
}
