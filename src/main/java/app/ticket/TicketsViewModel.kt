/*
 * Holds the state of a ticket screen that shows parent/child links between tickets and lets the
 * user search for tickets and link them. Settings arrive through setFilters. refresh asks for the
 * relationship type, applyAssociationType turns it into a ParentChildState, and dispatchViewState
 * then loads the matching page of tickets into ticketState. A separate path starts at
 * loadAssociationOptions: it resolves a view id and a lookup field id, then fetchTicketList pages
 * candidate tickets into associatedTickets, which combinedState pairs with the selected fields.
 * Callback work runs through TaskRunner and reports back by writing the state flows, while the
 * suspend fetches run on Dispatchers.IO inside viewModelScope.
 */
package app.ticket

import permissions.AccessContext
import app.analytics.ContactSearchSettings
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.base.ErrorResult
import app.base.TicketData
import com.zoho.support.base.domain.model.Module
import com.zoho.support.coroutinebase.domain.model.Module as CoroutineModule
import com.zoho.support.obraTia.domain.model.ModuleViewType
import com.zoho.support.util.Resource
import com.zoho.support.util.parseLongOrZero
import app.layout.fielditems.ViewFieldsItem
import app.fields.usecase.SaveSelectedFieldsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import actions.LookupPropListUseCase
import app.lookup2.LookupProp
import ai.result.ModuleFilter
import ai.result.Result2 as UseCaseResult
import app.moduleview.ModuleViewListUseCase
import app.velmetia.ModuleViewGroup
import app.tickets.parentchild.ParentChildState
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.provider.TaskRunner
import tickets.Ticket2 as Ticket
import app.ticket.model.TicketSearchRequest
import app.tickets.TicketLoader
import app.velmetia.ModuleView
import tickets.AssociateTicketUseCase
import tickets.AssociateTicketsUseCase
import app.tickets.AssociationTicketsUseCase
import app.tickets.GetAssociatedTicketsUseCase
import app.tickets.GetParentTicketUseCase
import app.tickets.GetRelationshipTypeUseCase
import app.tickets.GetTicketsUseCase
import usecase.UseCaseExecutor
import java.util.Locale

/**
 * Screen state and request logic for linking tickets. Callers must run setFilters before any load,
 * because every request is built from the ids it stores.
 */
@Suppress("kotlin:S115")
class TicketsViewModel : ViewModel() {

    companion object {
        /**
         * Number of tickets asked for per request. A response holding at least this many is taken
         * to mean another page may exist, so 50 results allow a further load and 49 end paging.
         */
        private const val PAGE_SIZE = 50
    }

    /**
     * Public mutable fields like this one are set directly by the screen and are never read inside
     * this class.
     */
    var relatedTicketId: String? = null
    var parentTicketId: String? = null
    /**
     * Lookup field id resolved by loadAssociationOptions. It stays 0 until then, and searchTickets
     * sends it as the id of every search request.
     */
    var parentId: Long = 0
    var pageIndex = 0
    var settings: AccessContext? = null
        private set
    /**
     * True while a load-more request from fetchTicketList is in flight. It blocks a second
     * load-more until the callback clears it.
     */
    private var loadingAssociations = false
    /**
     * Same in-flight guard as loadingAssociations, but for the paging done by loadTickets.
     */
    private var loadingMoreChildren = false
    /**
     * Set to true by any call that changes a link (association, dissociation or a new relationship
     * type). Nothing in this class sets it back to false.
     */
    var associationChanged = false
    /**
     * Makes ensureLoaded run its initial load only once for the life of this ViewModel.
     */
    private var loaded = false

    var organizationId: Long = 0
        private set
    var workspaceId: Long = 0
        private set
    var currentUserId: Long = 0
        private set
    var readOnly = false
        private set
    var searchable = false
        private set
    var viewId: Long = 0
        private set
    /**
     * Id of the ticket the current ticket is linked to. A Child state uses it to fetch that
     * ticket's details and its list.
     */
    private var associatedTicketId: Long = 0
    var currentTicketId: Long = 0
    var moduleName = ""
        private set
    var sortField = ""
        private set
    var cacheKey = ""
        private set
    var features = ""
        private set
    /**
     * Stored from setFilters. No request in this class reads it.
     */
    var includeClosed = true
        private set
    private var featureKey = "parent_child_ticketing"
    /**
     * Evaluates to "tickets". Locale.ENGLISH keeps the lowercasing stable on devices whose default
     * locale has other case rules.
     */
    private var moduleApiName = "TICKETS".lowercase(Locale.ENGLISH)
    private var module = Module.TICKETS

    private val _viewState = MutableStateFlow<ParentChildState>(ParentChildState.None)
    val viewState: StateFlow<ParentChildState> = _viewState

    /**
     * Read/write view of the relationship state. Writing it pushes the value to viewState
     * collectors at once.
     */
    var currentViewState: ParentChildState
        get() = _viewState.value
        set(value) {
            _viewState.value = value
        }

    /**
     * "Parent" makes fetchParentTickets clear the whole list on success; any other value only
     * removes the current ticket from it.
     */
    var associationMode = "None"
    var searchTerm = ""
    var associateSearchText = ""
    /**
     * Field ids that fetchTicketList sends as a comma-joined include list.
     * loadAssociatedTicketsFor replaces them with the fields of the resolved view.
     */
    var selectedTicketIds: List<String> = emptyList()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing
    private val _associatedTickets = MutableStateFlow<TicketsState>(TicketsState.Loading)
    private val associatedTickets: StateFlow<TicketsState> = _associatedTickets
    /**
     * Unfiltered list of candidate tickets. It is only updated by responses to requests with an
     * empty search string, so clearSearch can restore it without a new request.
     */
    var currentTickets: List<Ticket> = emptyList()
        private set
    /**
     * Search string of the newest non-paging request. A response whose search string differs is
     * stale and fetchTicketList drops it.
     */
    private var lastSearch = ""
    /**
     * Set to true when a fresh list starts, and to false once a page comes back short or empty.
     * While it is false, load-more calls in fetchTicketList return early.
     */
    var hasMoreTickets = true
        private set

    // Emits whether more associated tickets can be loaded after a paged fetch
    private val _events = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val events: SharedFlow<Boolean> = _events
    private val _selectedTicket = MutableStateFlow<FieldsDetailState>(FieldsDetailState.Idle)
    private val selectedTicket: StateFlow<FieldsDetailState> = _selectedTicket

    private val _ticketState = MutableStateFlow<TicketsState>(TicketsState.Loading)
    val ticketState: StateFlow<TicketsState> = _ticketState
    private val _associationState = MutableStateFlow<AssociationState>(AssociationState.None)
    val associationState: StateFlow<AssociationState> = _associationState
    private val _associatedTicket = MutableStateFlow<Resource<Ticket>?>(null)
    val associatedTicket: StateFlow<Resource<Ticket>?> = _associatedTicket
    /**
     * Parent ticket returned by an association or dissociation. It is written here but has no
     * public view.
     */
    private val _parentTicket = MutableStateFlow<Resource<Ticket>?>(null)

    // Latest associated tickets paired with the latest fields state
    val combinedState = MediatorLiveData<Pair<TicketsState?, FieldsDetailState?>>()

    /**
     * Combines the two flows without a combine operator. The local vars keep the latest value from
     * each source, so every emission from either side publishes a new pair. Until both have
     * emitted, one half of the pair is null. The LiveData sources stay active only while
     * combinedState is observed.
     */
    init {
        var ticket: TicketsState? = null
        var detail: FieldsDetailState? = null
        combinedState.addSource(associatedTickets.asLiveData()) {
            ticket = it
            combinedState.value = ticket to detail
        }
        combinedState.addSource(selectedTicket.asLiveData()) {
            detail = it
            combinedState.value = ticket to detail
        }
    }

    /**
     * Paging gate for loadTickets. It is reset to true by every fresh load and becomes false once
     * a page holds fewer than PAGE_SIZE tickets.
     */
    private var canLoadChildren = true

    /**
     * Maps the relationship type (case-insensitive "parent" or "child"; anything else means None)
     * to the view state and records the linked ticket id.
     */
    private fun applyAssociationType(type: String, ticketId: Long) {
        val normalized = type.lowercase(Locale.ENGLISH)
        val newState: ParentChildState = when (normalized) {
            "parent" -> ParentChildState.Parent
            "child" -> ParentChildState.Child
            else -> ParentChildState.None
        }

        // A child relationship without a parent ticket counts as none
        val finalState =
            if (newState is ParentChildState.Child && ticketId == 0L) ParentChildState.None else newState

        // Marks a change when the state kind differs, or when it stays Child but points to another
        // ticket. For example, Child linked to 12 followed by Child linked to 34 counts as a
        // change, while Child linked to 12 twice does not.
        if (finalState != _viewState.value ||
            finalState is ParentChildState.Child && ticketId != associatedTicketId
        ) {
            associationChanged = true
        }

        // The new state and id are stored whether or not they changed, so dispatchViewState always
        // reads the latest values.
        _viewState.value = finalState
        associatedTicketId = ticketId
    }

    /**
     * Stores the screen's arguments. Ids that are null or can't be parsed become 0, and strings
     * that are null become empty.
     */
    fun setFilters(
        orgId: String?,
        wsId: String?,
        sort: String?,
        currentUser: String?,
        cache: String?,
        mode: String?,
        readOnlyFlag: Boolean,
        permission: String?,
        features: String?,
        view: String?,
        includeClosedFlag: Boolean
    ) {
        organizationId = orgId.parseLongOrZero()
        workspaceId = wsId.parseLongOrZero()
        currentUserId = currentUser.parseLongOrZero()
        this.viewId = view.parseLongOrZero()

        cacheKey = cache.orEmpty()
        moduleName = mode.orEmpty()
        readOnly = readOnlyFlag
        // String.toBoolean is true only for "true" in any letter case. So "TRUE" enables search,
        // while "yes" or null leave it off.
        searchable = permission?.toBoolean() ?: false
        sortField = sort.orEmpty()
        this.features = features.orEmpty()
        this.includeClosed = includeClosedFlag
    }

    /**
     * First step of refresh. Both outcomes end in dispatchViewState, so the refreshing flag is
     * cleared even when the lookup fails. On failure the previous view state is kept.
     */
    private fun getRelationshipType() {
        val ticket = TicketData(currentUserId).apply {
            orgId = organizationId
            createdTime = workspaceId
            module = this@TicketsViewModel.module
            modifiedTime = currentUserId
        }

        TaskRunner.getInstance().execute(
            AppProviders.UseCaseProvider.createSortUseCase(),
            GetRelationshipTypeUseCase.RequestValue(ticket),
            object : BackgroundTask.TaskCallback<GetRelationshipTypeUseCase.ResponseValue> {
                override fun onSuccess(response: GetRelationshipTypeUseCase.ResponseValue) {
                    applyAssociationType(response.relationshipType, response.parentTicketId)
                    dispatchViewState()
                }

                override fun onError(errorResult: ErrorResult?) {
                    dispatchViewState()
                }

                override fun onProgress(progress: Int) {}
            }
        )
    }

    /**
     * Clears the linked ticket's details first, so a Child view never shows the details of an
     * earlier link. Parent loads the tickets for currentUserId. Child fetches the linked ticket
     * and loads the list for its id. None empties the list.
     */
    private fun dispatchViewState() {
        _associatedTicket.value = null

        when (_viewState.value) {
            is ParentChildState.Parent -> loadTickets()

            is ParentChildState.Child -> {
                fetchTicketDetail()
                loadTickets(true)
            }

            is ParentChildState.None -> {
                resetTicketList()
                // None starts no request, so this is the only place that ends the refresh spinner
                // in that case. The other branches clear it in the loadTickets callbacks.
                _isRefreshing.value = false
            }
        }
    }

    /**
     * Runs the initial load for whatever state is current, once per ViewModel. Unlike
     * dispatchViewState, it does not clear associatedTicket or the refreshing flag.
     */
    fun ensureLoaded() {
        if (loaded) return

        when (_viewState.value) {

            is ParentChildState.Parent ->
                    loadTickets()

            is ParentChildState.Child -> {
                fetchTicketDetail()
                loadTickets(true)
            }

            is ParentChildState.None -> {
                resetTicketList()
            }
        }

        loaded = true
    }


    /**
     * Links the tickets in ticketIds in one request. The caller's callback runs only on success,
     * and a failure leaves every state as it was.
     */
    fun associateTickets(ticketIds: List<String>, onTicketAssociated: () -> Unit) {

        val ticket = TicketData(currentUserId).apply {
            orgId = organizationId
            module = Module.TICKETS
            id = currentUserId
            ids = ticketIds
        }
        val request = AssociateTicketsUseCase.TicketsRequestValues(ticket)

        TaskRunner.getInstance().execute(
            AppProviders.UseCaseProvider.createBudgetUseCase(),
            request,
            object : BackgroundTask.TaskCallback<AssociateTicketsUseCase.TicketsResponseValue> {
                override fun onSuccess(response: AssociateTicketsUseCase.TicketsResponseValue) {
                    onTicketAssociated()
                    associationChanged = true
                }

                override fun onError(errorResult: ErrorResult?) {}

                override fun onProgress(progress: Int) {}
            }
        )
    }

    /**
     * Links this screen to one ticket. On success it stores the returned parent, remembers
     * ticketId so later Child loads use it, and then calls back with that id.
     */
    fun associateTicket(ticketId: Long, onTicketAssociated: (Long) -> Unit) {

        val ticket = TicketData(ticketId).apply {
            orgId = organizationId
            module = Module.TICKETS
            modifiedTime = currentUserId
            id = ticketId
        }

        val request = AssociateTicketUseCase.ChildTicketsRequestValues(ticket)
        TaskRunner.getInstance().execute(
            AppProviders.UseCaseProvider.createLocationUseCase(),
            request,
            object : BackgroundTask.TaskCallback<AssociateTicketUseCase.ChildTicketsResponseValue> {
                override fun onSuccess(response: AssociateTicketUseCase.ChildTicketsResponseValue) {
                    _parentTicket.value = Resource.Success(response.parentTicket)
                    setAssociatedTicketId(ticketId)
                    onTicketAssociated(ticketId)
                    associationChanged = true
                }

                override fun onError(errorResult: ErrorResult?) {

                }

                override fun onProgress(progress: Int) {}
            }
        )
    }

    /**
     * Restarts paging of the candidate list. It shows Loading and re-enables load-more, but keeps
     * currentTickets and lastSearch.
     */
    fun reset() {
        _associatedTickets.value = TicketsState.Loading
        loadingAssociations = false
        hasMoreTickets = true
    }

    /**
     * Removes the current ticket's link and updates the list without a reload. Precondition:
     * ticketState must be Success when this is called, because the cast that follows throws for
     * any other state.
     */
    fun fetchParentTickets() {

        val ticket = TicketData(0).apply {
            orgId = organizationId
            module = Module.TICKETS
            modifiedTime = currentTicketId
        }

        // Snapshot taken before the request. The success branch filters this copy, not whatever
        // the list holds when the response arrives.
        val current = (_ticketState.value as TicketsState.Success).tickets

        // Held in Dissociating until a response resets it to None; a failure also turns the list
        // into an error.
        _associationState.value = AssociationState.Dissociating(associationMode)

        val request = GetParentTicketUseCase.RequestValue(ticket)

        TaskRunner.getInstance().execute(
            AppProviders.UseCaseProvider.createBannerUseCase(),
            request,
            object : BackgroundTask.TaskCallback<GetParentTicketUseCase.ResponseValue> {
                override fun onSuccess(response: GetParentTicketUseCase.ResponseValue) {
                    _parentTicket.value = Resource.Success(response.parentTicket)

                    // In Parent mode the whole relationship is gone, so both the view state and
                    // the list are cleared.
                    if (associationMode == "Parent") {
                        _viewState.value = ParentChildState.None
                        _ticketState.value = TicketsState.Empty
                    } else {
                        // Drops the current ticket from the snapshot. For example, [A, current]
                        // becomes Success([A]). If nothing is left, a Child view keeps an empty
                        // Success list, and any other state falls back to None with Empty.
                        val filteredList = current.filter { it.id != currentTicketId }
                        _ticketState.value = when {
                            filteredList.isNotEmpty() ->
                                TicketsState.Success(filteredList)

                            _viewState.value is ParentChildState.Child ->
                                TicketsState.Success(emptyList())

                            else -> {
                                _viewState.value = ParentChildState.None
                                TicketsState.Empty
                            }
                        }
                    }

                    _associationState.value = AssociationState.None
                    associationChanged = true
                }

                override fun onError(errorResult: ErrorResult?) {
                    _ticketState.value = TicketsState.Error(errorResult?.message ?: "errorMessage")
                    _associationState.value = AssociationState.None
                }

                override fun onProgress(progress: Int) {}
            }
        )
    }

    /**
     * Fetches the access settings once and caches them. A null result is not cached, so the next
     * call fetches again.
     */
    suspend fun fetchSettings(userId: Long): AccessContext? {
        if (settings != null) return settings!!

        settings = ContactSearchSettings.fetchContactsSuspending(userId)
        return settings
    }

    /**
     * Loads the view groups for the tickets module on the IO dispatcher. Any non-Success result
     * gives null. The !! throws if the provider returns no use case.
     */
    suspend fun fetchModuleViews(): List<ModuleViewGroup>? {

        val useCase = AppProviders.UseCaseProvider.createEventUseCase()

        val filter = ModuleFilter(
            organizationId,
            0L,
            workspaceId,
            CoroutineModule.TICKETS,
            0L,
            moduleApiName
        ).apply {
            addFlags(4)
        }

        val request = ModuleViewListUseCase.RequestValue(filter, true)

        return withContext(Dispatchers.IO) {

            val result = UseCaseExecutor.instance.execute(
                useCase!!,
                request
            )

            if (result is UseCaseResult.Success<*>) {
                (result.data as ModuleViewListUseCase.ResponseValue).list
            } else {
                null
            }
        }
    }

    /**
     * Bridges the callback-based fetchLayouts into a suspend call. The coroutine resumes with the
     * layouts, or with null on error. If it is cancelled first, the later resume is ignored.
     */
    suspend fun awaitLayouts(): List<LookupProp>? =
        suspendCancellableCoroutine { cont ->

            fetchLayouts { result ->
                cont.resume(result, null)
            }
        }

    /**
     * Fetches views and layouts at the same time, then needs both an "All Cases" view id and the
     * "Parent Child Ticketing" lookup field before it can list candidates. If either is missing,
     * the selection, view state and list are all set to empty.
     */
    fun loadAssociationOptions(associateTicketAs: String) {
        viewModelScope.launch {

            val viewsDeferred = async {
                fetchModuleViews()
            }

            val layoutsDeferred = async {
                awaitLayouts()
            }

            val views = viewsDeferred.await()
            val layoutProps = layoutsDeferred.await()
            val allViews = views?.find { it.groupType == ModuleViewType.ALL_VIEWS }
            val starredViews = views?.find { it.groupType == ModuleViewType.STARRED_VIEWS }
            // The all-views group is searched first, and the starred group is used only when it
            // has no "All Cases" view. Items that are not ModuleView are skipped.
            val allCasesViewGroup = allViews?.viewsList?.filterIsInstance<ModuleView>()?.firstOrNull { it.name == "All Cases" }
                ?: starredViews?.viewsList?.filterIsInstance<ModuleView>()?.firstOrNull { it.name == "All Cases" }
            val allCasesViewGroupId = allCasesViewGroup?.viewId ?: 0L

            val lookupId =
                layoutProps?.firstOrNull { it.labelInRelatedModule == "Parent Child Ticketing" }?.fieldId

            // The field id is parsed from text, so a missing or non-numeric id becomes 0 and sends
            // the flow to the empty branch below.
            parentId = lookupId.parseLongOrZero()

            if (allCasesViewGroupId != 0L && parentId != 0L) {
                loadAssociatedTicketsFor(
                    allCasesViewGroupId,
                    parentId,
                    associateTicketAs
                )
            } else {
                _selectedTicket.value = FieldsDetailState.Empty
                _viewState.value = ParentChildState.None
                _associatedTickets.value = TicketsState.Empty
            }
        }
    }

    /**
     * isAssociate is passed on as fetchTicketList's loadMoreChildren flag. true appends the next
     * page. false starts a fresh search and records searchStr as the newest search, so replies to
     * older searches are dropped.
     */
    fun searchTickets(
        associateTicketAs: String,
        isAssociate: Boolean = false,
        searchStr: String = ""
    ) {
        if (!isAssociate) lastSearch = searchStr

        fetchTicketList(
            parentId,
            selectedTicketIds.joinToString(","),
            associateTicketAs,
            isAssociate,
            searchStr
        )
    }

    /**
     * Requests the lookup fields for the layout named by viewId and always calls back, with null
     * when the request fails.
     */
    fun fetchLayouts(callback: (List<LookupProp>?) -> Unit) {

        val ticketData = TicketData(0).apply {
            orgId = organizationId
            layoutName = this@TicketsViewModel.viewId.toString()
        }

        val requestValues = LookupPropListUseCase.LookupPropRequestValues(ticketData, true)

        TaskRunner.getInstance().execute(
            AppProviders.UseCaseProvider.createTrashUseCase(),
            requestValues,
            object : BackgroundTask.TaskCallback<LookupPropListUseCase.LookupPropResponseValue> {
                override fun onSuccess(response: LookupPropListUseCase.LookupPropResponseValue?) {
                    @Suppress("UNCHECKED_CAST")
                    callback(response?.lookupProps as List<LookupProp>?)
                }

                override fun onError(errorResult: ErrorResult?) {
                    callback(null)
                }

                override fun onProgress(progress: Int) {}
            }
        )
    }

    /**
     * Waits three seconds in viewModelScope, then moves associationState to Associating as child.
     * The delay is cancelled if the ViewModel is cleared first.
     */
    fun loadAssociationFlow() {
        viewModelScope.launch {
            delay(3000)
            refreshChildAssociation("child", true)
        }
    }

    fun refreshChildAssociation(associatingAs: String, isAssociate: Boolean) {
        _associationState.value = AssociationState.Associating(associatingAs, isAssociate)
    }

    fun setAssociatedTicketId(ticketId: Long) {
        associatedTicketId = ticketId
    }

    fun setLoading(loading: Boolean) {
        _isLoading.value = loading
    }

    /**
     * Loads the linked ticket. Only a non-null ticket in a successful response is published. A
     * failure leaves associatedTicket as dispatchViewState set it, which is null.
     */
    fun fetchTicketDetail() {
        val data = TicketData(associatedTicketId).apply {
            createdTime = workspaceId
            orgId = organizationId
            module = this@TicketsViewModel.module
            modifiedTime = associatedTicketId
            addFlag(4)
        }

        val request = TicketLoader.LoadRequest(
            data, true
        )

        TaskRunner.getInstance().execute(
            AppProviders.UseCaseProvider.createInboxUseCase(),
            request,
            object : BackgroundTask.TaskCallback<TicketLoader.LoadResponse> {
                override fun onSuccess(response: TicketLoader.LoadResponse?) {
                    val ticket = response?.ticket
                    if (ticket != null) {
                        _associatedTicket.value = Resource.Success(ticket)
                    }
                }

                override fun onError(errorResponse: ErrorResult) {

                }

                override fun onProgress(progress: Int) {}

            }
        )
    }

    /**
     * Uses the field ids of the chosen view as the include list and starts the first candidate
     * page. lastSearch is cleared before the request, so that the reply, which has an empty search
     * string, passes the stale-response check.
     */
    private fun loadAssociatedTicketsFor(
        viewId: Long,
        parentId: Long,
        associateTicketAs: String
    ) {
        viewModelScope.launch {

            val fields = fetchTicketRecord(
                viewId = viewId
            )

            val tickets = fields?.map { it.fieldId } ?: emptyList()

            selectedTicketIds = tickets
            lastSearch = ""

            fetchTicketList(
                parentId,
                selectedTicketIds.joinToString(","),
                associateTicketAs
            )

            // fetchTicketList only queues its request, so the field state is usually set before
            // the ticket list arrives. combinedState may emit the new fields paired with the old
            // list.
            _selectedTicket.value =
                if (fields.isNullOrEmpty())
                    FieldsDetailState.Empty
                else
                    FieldsDetailState.Loaded(fields)
        }
    }

    /**
     * Loads the fields selected for viewId on the IO dispatcher. Any non-Success result gives
     * null, which the caller treats as no fields.
     */
    suspend fun fetchTicketRecord(
        viewId: Long
    ): List<ViewFieldsItem>? {

        val useCase = AppProviders.UseCaseProvider.createGridUseCase()

        val filter = ModuleFilter(
            organizationId,
            viewId,
            workspaceId,
            CoroutineModule.TICKETS,
            moduleName = "TICKETS",
            viewId = viewId.toString()
        )

        val request = SaveSelectedFieldsUseCase.SaveSelectedFieldsRequest(filter)

        return withContext(Dispatchers.IO) {

            val result = UseCaseExecutor.instance.execute(
                useCase!!,
                request
            )

            if (result is UseCaseResult.Success) {
                result.data.selectedFields
            } else {
                null
            }
        }
    }

    /**
     * Loads a page of related tickets into ticketState. isAssociated uses the linked ticket's id
     * as the subject instead of currentUserId. A load-more call is ignored while another is
     * running or after a short page. A fresh load re-enables paging but is never blocked.
     */
    fun loadTickets(
        isAssociated: Boolean = false,
        loadMoreChildren: Boolean = false
    ) {

        if (loadMoreChildren && (loadingMoreChildren || !canLoadChildren)) return
        if (loadMoreChildren) loadingMoreChildren = true
        if (!loadMoreChildren) canLoadChildren = true

        val ticket = TicketData(0).apply {
            orgId = organizationId
            module = this@TicketsViewModel.module
            modifiedTime = if (isAssociated) associatedTicketId else currentUserId
            customModuleName = moduleApiName
            departmentName = featureKey
            count = PAGE_SIZE
        }

        // Start position for the page. A load-more with 50 tickets already shown sends 51. A fresh
        // load, or any state other than Success, sends 1.
        ticket.status = run {
            val current = _ticketState.value
            val currentSize = (current as? TicketsState.Success)?.tickets?.size ?: 0

            if (loadMoreChildren && current is TicketsState.Success) {
                currentSize + 1
            } else {
                1
            }
        }

        val request = GetAssociatedTicketsUseCase.RequestValue(ticket)

        TaskRunner.getInstance().execute(
            AppProviders.UseCaseProvider.createCompanyUseCase(),
            request,
            object : BackgroundTask.TaskCallback<GetAssociatedTicketsUseCase.ResponseValue> {
                override fun onSuccess(response: GetAssociatedTicketsUseCase.ResponseValue) {
                    val newTickets =
                        if (isAssociated) {
                            // Entries whose id equals currentUserId are dropped from a linked
                            // ticket's list.
                            response.associatedTickets.filter { it.id != currentUserId }
                        } else {
                            response.associatedTickets
                        }

                    // Checked against the raw response size before filtering, so removing an entry
                    // does not end paging early.
                    canLoadChildren = response.associatedTickets.size >= PAGE_SIZE

                    val current = _ticketState.value
                    // A load-more appends to the shown list. A fresh load replaces it. If the list
                    // is not Success at that point, the new tickets are used alone.
                    val updated = (current as? TicketsState.Success)?.let { existing ->
                        if (loadMoreChildren) existing.tickets + newTickets else newTickets
                    } ?: newTickets

                    _ticketState.value = TicketsState.Success(updated)

                    loadingMoreChildren = false
                    _isRefreshing.value = false
                }

                override fun onError(errorResult: ErrorResult?) {
                    // A failed load-more keeps the tickets already shown. Only a failed fresh load
                    // replaces the list with an error.
                    if (!loadMoreChildren) {
                        _ticketState.value =
                            TicketsState.Error(errorResult?.message ?: "errorMessage")
                    }
                    loadingMoreChildren = false
                    _isRefreshing.value = false
                }

                override fun onProgress(progress: Int) {
                }
            }
        )
    }

    /**
     * Returns to no relationship and an empty list without any request.
     */
    fun resetTicketList() {
        currentViewState = ParentChildState.None
        _ticketState.value = TicketsState.Empty
    }

    /**
     * Shows Loading and the spinner, then reloads from the relationship type. The spinner is
     * cleared by whichever load dispatchViewState starts.
     */
    fun refresh() {
        _isRefreshing.value = true
        _ticketState.value = TicketsState.Loading
        getRelationshipType()
    }

    fun clearSearch() {
        lastSearch = ""
        // Restores the last unfiltered list without a request. Responses to the old search still
        // in flight are then dropped because lastSearch is empty.
        _associatedTickets.value = TicketsState.Success(currentTickets)
    }

    /**
     * Loads candidate tickets for linking into the associated-tickets list, with optional subject
     * search and paging. Load-more calls return early while one is running or after the last page.
     */
    fun fetchTicketList(
        id: Long,
        fieldIncludes: String,
        associateTicketAs: String,
        loadMoreChildren: Boolean = false,
        searchStr: String = ""
    ) {
        if (loadMoreChildren && (loadingAssociations || !hasMoreTickets)) return
        if (loadMoreChildren) loadingAssociations = true
        if (!loadMoreChildren) hasMoreTickets = true

        val ticket = TicketSearchRequest(id).apply {
            module = Module.TICKETS
            orgId = organizationId
            createdTime = workspaceId
            modifiedTime = currentUserId
            layoutName = this@TicketsViewModel.viewId.toString()
            this.id = id
            this.fieldIncludes = fieldIncludes
            // Only the exact value "associateTicketAsParent" selects the edit form; any other
            // value asks for the subtab form.
            formType = if (associateTicketAs == "associateTicketAsParent") "editform" else "subtab"
            count = PAGE_SIZE

            if (loadMoreChildren) {
                // Offset for the next page is the number already shown. For example, 50 loaded
                // gives 50, so unlike loadTickets no 1 is added.
                status = (_associatedTickets.value as? TicketsState.Success)?.tickets?.size ?: 0
            }

            if (searchStr.isNotEmpty()) {
                this.setSubject(searchStr)
            }
        }

        val requestValue =
            AssociationTicketsUseCase.RequestValue(ticket)

        TaskRunner.getInstance().execute(
            AppProviders.UseCaseProvider.createProfileUseCase(),
            requestValue,
            object : BackgroundTask.TaskCallback<AssociationTicketsUseCase.ResponseValue> {
                override fun onSuccess(response: AssociationTicketsUseCase.ResponseValue) {
                    // A fresh request whose search string is no longer the newest is dropped, so
                    // replies that arrive out of order can't overwrite newer results.
                    if (!loadMoreChildren && searchStr != lastSearch) {
                        loadingAssociations = false
                        return
                    }

                    val newItems = response.associationTickets.filterIsInstance<Ticket>()

                    if (newItems.isEmpty()) {
                        // An empty page only ends paging and keeps the list. An empty fresh result
                        // shows Empty.
                        if (loadMoreChildren) hasMoreTickets =
                            false else _associatedTickets.value = TicketsState.Empty
                    } else {
                        val current = _associatedTickets.value
                        val updated = (current as? TicketsState.Success)?.let { existing ->
                            if (loadMoreChildren) existing.tickets + newItems else newItems
                        } ?: newItems

                        _associatedTickets.value = TicketsState.Success(updated)

                        // Search results never change the unfiltered copy that clearSearch
                        // restores.
                        if (searchStr.isEmpty())
                            currentTickets =
                                if (loadMoreChildren) currentTickets + newItems
                                else newItems

                        hasMoreTickets = newItems.size >= PAGE_SIZE
                    }

                    loadingAssociations = false

                    if (loadMoreChildren) {
                        // Load-more outcomes are reported through events so the screen can stop
                        // its paging indicator. Fresh loads emit nothing. extraBufferCapacity 1
                        // lets tryEmit succeed without a collector waiting.
                        _events.tryEmit(hasMoreTickets)
                    }
                }

                override fun onError(errorResult: ErrorResult?) {

                    // The same stale-search check as in onSuccess applies to failures, so an old
                    // search can't replace newer results with an error.
                    if (!loadMoreChildren && searchStr != lastSearch) {
                        loadingAssociations = false
                        return
                    }

                    if (!loadMoreChildren) {
                        _associatedTickets.value =
                            TicketsState.Error(errorResult?.message ?: "errorMessage")
                    }

                    loadingAssociations = false

                    // A failed load-more still emits, with hasMoreTickets unchanged, so the screen
                    // can end its paging indicator.
                    if (loadMoreChildren) {
                        _events.tryEmit(hasMoreTickets)
                    }

                }

                override fun onProgress(progress: Int) {
                }
            }
        )
    }
}
