/*
 * Holds the state for a paged customer list screen: one Paging flow for search results and one for
 * the filtered list, which gets alphabetical section headers. Each Pager builds a new PagingSource
 * from whatever search or filter event is current at that moment, so posting a new event and then
 * refreshing the list is what changes the data shown. The constructor's filter object is shared by
 * every source builder and by the associate and delete calls; createFilterPagingSource writes the
 * latest view id back into it. Selected items drive the associate and delete use cases, which
 * return an ErrorResponse on failure and null on success.
 */
package app.customers.list2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.map
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.insertSeparators
import androidx.paging.map
import com.zoho.support.common.sort.SortBy
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.list.state.EntityType
import contacts2.ContactDetail
import contacts2.ContactsUseCase
import contacts2.RelatedRecordCountUseCase
import app.customer.CustomerListModel
import app.customer.toCustomerListModel
import app.data.RecordDao
import app.entity.ContactAccountMapper
import app.entity.RecordTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.module.paging.ModulePagingSource
import app.module.paging.ModulePagingSource2
import app.module.paging.SearchPagingSource
import app.velmetia.ModuleView
import ai.result.Result2
import app.analytics.ContactSearchSettings
import app.sort.SortOptionsStore
import target.Target
import usecase.UseCaseExecutor

/**
 * The filter is a var and is also changed in place (its entityId), so every later paging source
 * and request sees the current selection.
 */
class CustomerListViewModel2(
    private val handler: UseCaseExecutor,
    private val repository: RecordDao,
    private val getCustomerListModel: ContactDetail,
    private val deleteCustomers: ContactsUseCase,
    private val associateCustomers: RelatedRecordCountUseCase,
    private var filter: CustomerListFilter
) : ViewModel() {
    /**
     * Set from the count returned by a successful association; nothing here resets it.
     */
    var selectedCount: Int = 0
    /**
     * Only one debounced search may be pending at a time; every new query cancels the previous job
     * through this handle.
     */
    private var searchJob: Job? = null
    /**
     * Three states. Null is the initial value, and only an explicit false stops
     * createFilterPagingSource from asking for a server refresh.
     */
    var loadingState: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(null)
        private set
    var fetchingState: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
        private set
    var selectionState: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
        private set
    var totalCountState: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
        private set
    var associatingState: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
        private set
    var deletingState: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
        private set
    var savingState: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
        private set
    /**
     * Compared against fixed strings in createPagingSourceFor to pick the tag passed to
     * SearchPagingSource; any other value, including the empty default, selects the plain search
     * tag.
     */
    var entryPoint: String = ""
    var pendingAction: MutableState<Boolean> = mutableStateOf(false)
        private set
    /**
     * Plain mirror of the last typed text. The paging sources read searchQueryState instead, so
     * changing this alone does not change what is loaded.
     */
    var searchQuery: String = ""
    /**
     * Built with the initial empty searchQuery, so its value starts non-null.
     * createSearchPagingSource relies on that when it uses !! in the non-search branch.
     */
    private val searchQueryState: MutableLiveData<SearchRefreshEvent> =
        MutableLiveData<SearchRefreshEvent>(SearchRefreshEvent(searchQuery, false))
    val searchQueryLive: LiveData<SearchRefreshEvent> = searchQueryState
    /**
     * Any non-empty query counts, including one made only of spaces.
     */
    val isSearchActive: LiveData<Boolean> = searchQueryState.map { it.query.isNotEmpty() }
    /**
     * Callers cannot replace the list but can add and remove items; the associate and delete calls
     * read whatever it holds when they run.
     */
    var selectedItems: ArrayList<CustomerListModel> = ArrayList()
        private set

    /**
     * The factory lambda runs again on each refresh or invalidation, so each new source reflects
     * the search event current at that moment.
     */
    val pagingFlow: Flow<PagingData<Target.ContactTarget>> =
        Pager(PagingConfig(pageSize = 25, enablePlaceholders = true, initialLoadSize = 25)) {
            createSearchPagingSource()
        }.flow
            .map { pagingData -> pagingData.map { entity -> Target.ContactTarget(entity.toCustomerListModel()) } }

    /**
     * Starts with the constructor filter's entityId and a server refresh requested.
     */
    val filterState: MutableLiveData<ListRefreshEvent> = MutableLiveData<ListRefreshEvent>(createDefaultFilter())
    val filterLive: LiveData<ListRefreshEvent> = filterState

    /**
     * Headers are inserted after mapping, so createSeparator compares adjacent ContactTarget items
     * and the flow's element type widens to Target.
     */
    val itemsFlow: Flow<PagingData<Target>> =
        Pager(PagingConfig(pageSize = 25, enablePlaceholders = true, initialLoadSize = 25)) {
            createFilterPagingSource()
        }.flow
            .map { pagingData -> pagingData.map { entity -> Target.ContactTarget(entity.toCustomerListModel()) } }
            .map { pagingData ->
                pagingData.insertSeparators<Target.ContactTarget, Target> { before, after ->
                    createSeparator(before, after)
                }
            }

    /**
     * Read from the filter on every access, so it follows any change made to the shared filter.
     */
    val module: Module
        get() = filter.customersModule

    /**
     * Debounces searches. With the default settings delay, typing again before it ends cancels
     * this job, so only the last query reaches postSearchQuery with a server refresh.
     */
    private fun launchSearch(query: String, delayTime: Long = ContactSearchSettings.getContactsSearchDelay()) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(delayTime)
            postSearchQuery(query, true)
        }
    }

    /**
     * Null and a space are both treated as "no character" by createSeparator. Control characters
     * are turned into a space before this check.
     */
    private fun isBlank(character: Char?): Boolean {
        return character == null || character == ' '
    }

    /**
     * postValue may be called from any thread, but the value reaches the LiveData later on the
     * main thread. Reading searchQueryState.value right after this call can still return the old
     * event.
     */
    private fun postSearchQuery(query: String, serverRefresh: Boolean) {
        searchQueryState.postValue(SearchRefreshEvent(query, serverRefresh))
    }

    /**
     * Returns the section header to show between two neighbouring customers, or null when
     * no header is needed for the current sort order.
     */
    private fun createSeparator(before: Target.ContactTarget?, after: Target.ContactTarget?): Target.TitleTarget? {
        // Starts as a space so that a control-character first letter leaves current blank.
        var current: Char? = ' '
        // Null after means the end of the list, so no header follows the last item.
        if (after == null) {
            return null
        }
        val sortOption = SortOptionsStore.loadDefaultSortValue(
            filter.orgId.toString(),
            filter.entityId.toString(),
            filter.customersModule
        )
        // Sorting by creation time has no alphabetical groups, so no headers are made.
        if (sortOption.sortBy == SortBy.CREATED_TIME) {
            return null
        }
        // Contacts are grouped by the name field being sorted on; other modules use the full name.
        val afterName: String? = when (after.customer?.module) {
            Module.CONTACTS -> if (sortOption.sortBy == SortBy.LAST_NAME) {
                after.customer.lastName
            } else {
                after.customer.firstName
            }
            else -> after.customer.name
        }
        // The first item always gets a header. For example, "zed" gives "z" as is, without
        // uppercasing, while an empty or control-led name gives " ".
        if (before == null) {
            if (afterName.isNullOrEmpty()) {
                return Target.TitleTarget(" ")
            }
            val header = if (afterName.first().category != CharCategory.CONTROL) afterName.first().toString() else " "
            return Target.TitleTarget(header)
        }
        val beforeName: String? = when (after.customer.module) {
            Module.CONTACTS -> if (sortOption.sortBy == SortBy.LAST_NAME) {
                before.customer.lastName
            } else {
                before.customer.firstName
            }
            else -> before.customer.name
        }
        // A control character in the previous name counts as blank by taking current's initial
        // space.
        var previous: Char? = beforeName?.firstOrNull()
        if (previous?.category == CharCategory.CONTROL) {
            previous = current
        }
        // An empty name makes first null and so current null, which isBlank also treats as blank.
        val first: Char? = afterName?.firstOrNull()
        if (first?.category != CharCategory.CONTROL) {
            current = first
        }
        // Two letters get a header only when the uppercased letter moves forward in the sort
        // direction. Ascending, "anna" then "Ben" compares "A" < "B" and shows "B"; "anna" then
        // "Amy" shows nothing.
        if (!isBlank(previous) && !isBlank(current)) {
            if (previous!!.isLetter() && current!!.isLetter()) {
                val showHeader = if (sortOption.isDescending) {
                    previous.toString().uppercase() > current.toString().uppercase()
                } else {
                    previous.toString().uppercase() < current.toString().uppercase()
                }
                if (showHeader) {
                    return Target.TitleTarget(current.toString().uppercase())
                }
                return null
            }
        }
        // A switch from a non-letter to a letter shows the letter unchanged; for example, "7up"
        // then "ada" gives "a".
        if (!isBlank(previous) && !isBlank(current)) {
            if (!previous!!.isLetter() and current!!.isLetter()) {
                return Target.TitleTarget(current.toString())
            }
        }
        // The remaining non-blank pairs compare raw chars. Ascending, previous 'a' (97) then
        // current '1' (49) gives 97 > 49 and a "1" header; '1' then '3' gives none.
        if (!isBlank(previous) && !isBlank(current)) {
            if ((!sortOption.isDescending && previous!! > current!!) ||
                (sortOption.isDescending && previous!! < current!!)
            ) {
                return Target.TitleTarget(current.toString())
            }
        }
        // Moving from a named item to a blank or control-led name opens a " " group; the reverse
        // case shows current's character.
        if (!isBlank(previous) && isBlank(current)) {
            return Target.TitleTarget(" ")
        }
        if (isBlank(previous) && !isBlank(current)) {
            return Target.TitleTarget(current.toString())
        }
        return null
    }

    /**
     * Called by itemsFlow's Pager each time it needs a new source, and it reads the latest filter
     * event at that moment.
     */
    private fun createFilterPagingSource(): PagingSource<Int, RecordTarget> {
        // A null loadingState, as at start, still lets a server refresh through. Only an
        // explicit false suppresses it.
        val refresh = if (loadingState.value == false) false else filterLive.value?.serverRefresh ?: false
        // Copies the selected view id into the shared filter so that the associate request and
        // reloadList use it too.
        filter.entityId = filterLive.value?.entityId ?: filter.entityId
        // Views page by the stored view id. Contact and account entities reuse the search source
        // with an empty query.
        return when (filter.entityType) {
            EntityType.NONE -> ModulePagingSource(repository, filter.orgId, filter.customersModule, refresh)
            EntityType.VIEWS -> ModulePagingSource2(repository, filter.orgId, filter.entityId, filter.customersModule, refresh)
            EntityType.CONTACTS -> createPagingSourceFor(repository, filter.orgId, "", filter.customersModule, filter.entityId, filter.entityType, refresh)
            EntityType.ACCOUNTS -> createPagingSourceFor(repository, filter.orgId, "", filter.customersModule, filter.entityId, filter.entityType, refresh)
        }
    }

    /**
     * A non-empty query always pages through search results, whatever the entity type. Otherwise
     * the source is chosen by entity type, and the event's serverRefresh flag is passed on.
     */
    private fun createSearchPagingSource(): PagingSource<Int, RecordTarget> {
        if (searchQueryState.value != null && searchQueryState.value!!.query.isNotEmpty()) {
            return createPagingSourceFor(
                repository,
                filter.orgId,
                searchQueryState.value!!.query,
                filter.customersModule,
                filter.entityId,
                filter.entityType,
                searchQueryState.value!!.serverRefresh
            )
        }
        // Unlike the filter path, VIEWS here uses the module-wide source with no view id.
        return when (filter.entityType) {
            EntityType.NONE, EntityType.VIEWS -> ModulePagingSource(
                repository,
                filter.orgId,
                filter.customersModule,
                searchQueryState.value!!.serverRefresh
            )
            EntityType.CONTACTS -> createPagingSourceFor(
                repository,
                filter.orgId,
                "",
                filter.customersModule,
                filter.entityId,
                EntityType.CONTACTS,
                searchQueryState.value!!.serverRefresh
            )
            EntityType.ACCOUNTS -> createPagingSourceFor(
                repository,
                filter.orgId,
                "",
                filter.customersModule,
                filter.entityId,
                filter.entityType,
                searchQueryState.value!!.serverRefresh
            )
        }
    }

    /**
     * Also used to seed filterState during construction, when the filter's entityId is the one
     * passed in.
     */
    fun createDefaultFilter(): ListRefreshEvent {
        return ListRefreshEvent(filter.entityId, true)
    }

    /**
     * The same arguments give a different source tag depending on entryPoint; for example,
     * "FROM_CONTACT_DETAIL_ASSOCIATE" gives "ASSOCIATE_PAGING_SOURCE".
     */
    fun createPagingSourceFor(
        repository: RecordDao,
        orgId: Long,
        query: String,
        module: Module,
        custId: Long,
        entityType: EntityType,
        serverRefresh: Boolean
    ): PagingSource<Int, RecordTarget> {
        val source = if (entryPoint == "FROM_CONTACT_DETAIL") {
            "ASSOCIATED_CUSTOMERS_PAGING_SOURCE"
        } else if (entryPoint == "FROM_CONTACT_DETAIL_ASSOCIATE") {
            "ASSOCIATE_PAGING_SOURCE"
        } else {
            "SEARCH_PAGING_SOURCE"
        }
        return SearchPagingSource(repository, orgId, query, module, custId, entityType, serverRefresh, source)
    }

    suspend fun loadSearchSettings() = ContactSearchSettings.fetchContactsSuspending(filter.orgId)

    /**
     * Does nothing when no filter event exists yet.
     */
    fun refreshFilterState() {
        val event = filterLive.value
        if (event != null) {
            // The current entityId is kept and only serverRefresh is set.
            filterState.postValue(event.copy(serverRefresh = true))
        }
    }

    /**
     * The text is posted at once with no server refresh, so local results update while typing. A
     * server search is scheduled only when the trimmed query has at least two characters and
     * auto-search is on; "a " trims to one character and schedules nothing.
     */
    fun onSearchQueryChanged(query: String) {
        searchQuery = query
        searchJob?.cancel()
        postSearchQuery(query, false)
        if (query.trim().length >= 2 && ContactSearchSettings.isAutoSearchMode()) {
            launchSearch(query)
        }
    }

    /**
     * Still goes through launchSearch, so it cancels any pending debounced search and posts with a
     * server refresh on the next dispatch.
     */
    fun performSearch(query: String) {
        launchSearch(query, 0L)
    }

    fun onModuleViewSelected(moduleView: ModuleView, refresh: Boolean) {
        filterState.postValue(ListRefreshEvent(moduleView.viewId, refresh))
    }

    /**
     * Carries extra event fields beyond onModuleViewSelected, along with the remote update flag.
     */
    fun onModuleViewRefreshed(moduleView: ModuleView, refresh: Boolean, remoteUpdate: Boolean) {
        filterState.postValue(ListRefreshEvent(moduleView.viewId, refresh, false, remoteUpdate, 1))
    }

    /**
     * While loading is true and a search event exists, it reposts the query without a server
     * refresh and leaves the filter untouched. Otherwise it reposts the current entityId without a
     * server refresh.
     */
    fun reloadList() {
        if (loadingState.value == true && searchQueryLive.value != null) {
            searchQueryState.postValue(SearchRefreshEvent(searchQueryLive.value!!.query, false))
            return
        }
        filterState.postValue(ListRefreshEvent(filter.entityId, false))
    }

    /**
     * The action name sent with the request depends on the module. The network call runs on the IO
     * dispatcher, and the caller suspends until it returns.
     */
    suspend fun associateSelectedCustomers(recordId: String): ErrorResponse? {
        val ids = ArrayList<Long>()
        for (item in selectedItems) {
            ids.add(item.customerId)
        }
        val request = RelatedRecordCountUseCase.RecordCountRequest(
            filter.orgId,
            ids,
            recordId,
            filter.entityId,
            if (module == Module.CONTACTS) "associateContacts" else "associateAccounts"
        )
        return withContext(Dispatchers.IO) {
            // Each mapper row is ordered with the account first. In the accounts module the filter
            // entity is the account; otherwise each selected item is the account.
            repository.deleteContacts(selectedItems.map { customer ->
                ContactAccountMapper(
                    filter.orgId,
                    if (module == Module.ACCOUNTS) filter.entityId else customer.customerId,
                    if (module == Module.ACCOUNTS) customer.customerId else filter.entityId
                )
            })
            when (val result = handler.execute(associateCustomers, request)) {
                is Result2.Success<*> -> {
                    // On success the returned count is kept in selectedCount before null is
                    // returned.
                    selectedCount = (result.data as RelatedRecordCountUseCase.RecordCountResponse).count
                    null
                }
                is Result2.Failure -> result.error
            }
        }
    }

    /**
     * runBlocking makes the calling thread wait until the delete use case finishes on IO. Success
     * returns null; otherwise the use case's error is returned.
     */
    fun deleteSelectedCustomers(): ErrorResponse? {
        val ids = ArrayList<Long>()
        for (item in selectedItems) {
            ids.add(item.customerId)
        }
        val request = ContactsUseCase.ContactsRequest(filter.orgId, ids, module)
        return runBlocking(Dispatchers.IO) {
            when (val result = handler.execute(deleteCustomers, request)) {
                is Result2.Success<*> -> null
                is Result2.Failure -> result.error
            }
        }
    }

    /**
     * Looks up the account linked to a contact through its associatedCustomerId, blocking the
     * caller until it finishes. Any failure gives null, with no error details.
     */
    fun getAccountFor(item: Target.ContactTarget): CustomerListModel? {
        val request = ContactDetail.RequestValues(item.customer.orgId, item.customer.associatedCustomerId, Module.ACCOUNTS)
        return runBlocking(Dispatchers.IO) {
            when (val result = handler.execute(getCustomerListModel, request) as Result2<*>) {
                is Result2.Success<*> -> (result.data as ContactDetail.ResponseValue).model
                is Result2.Failure -> null
            }
        }
    }

    fun getCurrentModuleId(): Long {
        return ContactSearchSettings.getRequestDepartmentId()
    }

    fun getCurrentModuleName(): String {
        return ContactSearchSettings.getRequestDepartmentName()
    }

    /**
     * The factory ignores modelClass and always builds this view model from the given
     * dependencies, hence the unchecked cast.
     */
    companion object {
        fun provideFactory(
            handler: UseCaseExecutor,
            repository: RecordDao,
            getCustomerListModel: ContactDetail,
            deleteCustomers: ContactsUseCase,
            associateCustomers: RelatedRecordCountUseCase,
            filter: CustomerListFilter
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return CustomerListViewModel2(
                        handler,
                        repository,
                        getCustomerListModel,
                        deleteCustomers,
                        associateCustomers,
                        filter
                    ) as T
                }
            }
        }
    }
}
