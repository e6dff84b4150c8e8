/*
 * Builds the list of statuses a ticket can be moved to and publishes it through a state flow for a
 * list screen. setup must run first; before that, reload returns without doing anything. reload
 * starts two IO jobs at once: one loads the record layout and fills in its status map if it lacks
 * one, the other loads the ticket and then the flag that hides Closed statuses. Only when both
 * results are non-null does buildStatusItems pick the status values, filter them and localize
 * them. Each loader runs a use case and keeps whatever its success callback stored, so a failed
 * request yields null.
 */
package app.ticket.timeline

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.ContactSearchSettings
import app.base.ErrorResult
import app.base.TicketData
import app.form.LinkedRecord
import app.form.RecordLayout
import app.model.SelectableStatus
import com.zoho.support.util.ModuleDataUtils
import com.zoho.support.util.isNullOrEmpty
import app.provider.AppProviders
import app.provider.BackgroundTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import layout2.LoadLayoutCountUseCase
import layout2.TicketLoader
import organization.PortalCache
import tickets.Ticket2
import app.tickets.TicketLoader as LoadTicketUseCase
import ui.listing.ItemListPresenter

class TicketListViewModel : ViewModel(), ItemListPresenter {

    private lateinit var filter: TicketData
    private var selectedStatus: String? = null
    private var localizer: PortalCache? = null

    private var initialized = false
    /**
     * Only loadHideClosedFlag sets this to true and only setup clears it, so once a reload finds
     * the user cannot close tickets, Closed statuses stay hidden until setup runs again.
     */
    private var hideClosed = false

    private val statusListState = MutableStateFlow(emptyList<SelectableStatus>())
    private val statusListFlow = statusListState.asStateFlow()

    private val loadingState = MutableStateFlow(false)
    private val loadingFlow = loadingState.asStateFlow()

    /**
     * Starts true so the screen treats the list as loading before the first reload; reload sets it
     * true at its start and false at its end, even when a load returned null.
     */
    private val initialLoadState = MutableStateFlow(true)
    private val initialLoadFlow = initialLoadState.asStateFlow()

    private val busyState = MutableStateFlow(false)
    private val busyFlow = busyState.asStateFlow()

    override val pendingItems: StateFlow<Boolean>
        get() = loadingFlow

    override val resolvedItems: StateFlow<Boolean>
        get() = initialLoadFlow

    override val favoriteItems: StateFlow<Boolean>
        get() = busyFlow

    override val recentItems: StateFlow<List<SelectableStatus>>
        get() = statusListFlow

    override fun clearCache() {
    }

    override fun reload() {
        // Guards the lateinit filter, which would throw if read before setup.
        if (!initialized) return
        viewModelScope.launch {
            initialLoadState.value = true
            // layoutDeferred yields the RecordLayout from loadTicketInfo and ticketDeferred yields
            // the Ticket2 from fetchLayout; both run in parallel on the IO dispatcher.
            val layoutDeferred = async(Dispatchers.IO) { loadTicketInfo() }
            val ticketDeferred = async(Dispatchers.IO) {
                val result = fetchLayout()
                // The flag loads after the ticket in the same job, and buildStatusItems runs only
                // after this job is awaited, so filterStatuses sees the updated hideClosed.
                loadHideClosedFlag()
                result
            }
            val layout = layoutDeferred.await()
            val ticket = ticketDeferred.await()
            if (layout != null && ticket != null) {
                val layoutId = layout.id
                // Records the layout id only when the filter has no layout name. For example, id
                // 42 with an empty name stores "42", which fetchTicketInfoResponse parses back on
                // the next reload. A non-positive id is not recorded.
                if (layoutId > 0 && filter.layoutName.isNullOrEmpty()) {
                    filter.layoutName = layoutId.toString()
                }
                // If either load returned null, the previously published list stays in place.
                statusListState.value = buildStatusItems(layout, ticket)
            }
            initialLoadState.value = false
        }
    }

    fun setup(filter: TicketData, selectedStatus: String?, localizer: PortalCache?) {
        this.filter = filter
        this.selectedStatus = selectedStatus
        this.localizer = localizer
        initialized = true
        // Clearing the flag lets the next reload decide it afresh for the new filter.
        hideClosed = false
    }

    override fun refresh() {
        reload()
    }

    override fun search(query: String) {
    }

    // Drops "On Hold" when the selected status maps to "Closed", and drops "Closed" statuses when hideClosed is set.
    private fun filterStatuses(
        statuses: List<String>,
        statusMap: Map<String, String>?,
        selected: String?,
    ): List<String> {
        // Worked case: statuses [A, B, C] mapped A→Open, B→On Hold, C→Closed, with C selected,
        // give [A, C]; with hideClosed also set they give [A]. A null map returns the input list
        // itself, not a copy.
        if (statuses.isEmpty() || statusMap == null) return statuses
        val result = ArrayList<String>(statuses)
        val selectedName = selected?.let { statusMap[it] }
        // The selected name is compared ignoring case, but the On Hold and Closed matches below
        // must be exact.
        if ("Closed".equals(selectedName, ignoreCase = true)) {
            for (status in statuses) {
                if (statusMap[status] == "On Hold") {
                    result.remove(status)
                }
            }
        }
        if (hideClosed) {
            for (status in statuses) {
                if (statusMap[status] == "Closed") {
                    result.remove(status)
                }
            }
        }
        return result
    }

    private fun buildStatusItems(layout: RecordLayout, ticket: Ticket2): List<SelectableStatus> {
        val statusMap = layout.properties
        var statuses: List<String>? = null
        // Takes the values of the first field whose apiName is status. If that field has no
        // values, statuses stays null and the search goes on in the next section.
        for (section in layout.fields) {
            for (field in section.fields) {
                if (field.apiName == "status") {
                    statuses = field.values?.map { it.toString() }
                    break
                }
            }
            if (statuses != null) break
        }
        // Status values may depend on another field; use the list for that field's current value.
        val statusLayoutItem = layout.items?.filterIsInstance<LinkedRecord>()?.firstOrNull {
            "status".equals(it.description, ignoreCase = true) && it.attributes != null
        }
        if (statusLayoutItem != null) {
            val label = statusLayoutItem.label
            // The listed labels are read from the ticket's custom fields and any other label from
            // its standard fields.
            val labelValue = if (label != null && label in listOf(
                    "language", "priority", "category",
                    "classification", "channel", "subCategory"
                )
            ) {
                ticket.customFields?.optString(label)
            } else {
                ticket.standardFields?.optString(label)
            }
            // An empty or missing value is looked up under -None-. When the attributes hold the
            // key, that list replaces the status field's list entirely; otherwise the field's list
            // is kept.
            val key = if (labelValue.isNullOrEmpty()) "-None-" else labelValue
            statusLayoutItem.attributes?.let { attributes ->
                if (key != null && attributes.containsKey(key)) {
                    @Suppress("UNCHECKED_CAST")
                    statuses = attributes[key] as List<String>?
                }
            }
        }
        val available = statuses
        // A missing status field with no matching dependent list, or an empty list, yields an
        // empty result.
        if (available.isNullOrEmpty()) return emptyList()

        // The selected status falls back to the ticket's own status when none was passed to
        // setup.
        val filtered = filterStatuses(available, statusMap, selectedStatus ?: ticket.status)
        val result = ArrayList<SelectableStatus>(filtered.size)
        filtered.forEach { status ->
            val localizedName = ModuleDataUtils.getDelocalisedName(localizer, "status", status)
            result.add(SelectableStatus(status, localizedName, statusMap?.get(status)))
        }
        return result
    }

    private suspend fun loadHideClosedFlag() {
        val contactAccess = ContactSearchSettings.fetchContactsSuspending(filter.orgId)
        // A null result leaves hideClosed unchanged, so a failed lookup never hides statuses.
        if (contactAccess != null && !contactAccess.canCloseTickets()) {
            hideClosed = true
        }
    }

    private fun fetchStatusMap(): Map<String, String>? {
        var statusMap: Map<String, String>? = null
        // Only org, created time and module are copied onto a TicketData built with 0; the layout
        // name is not passed.
        val ticketData = TicketData(0)
        ticketData.orgId = filter.orgId
        ticketData.createdTime = filter.createdTime
        ticketData.module = filter.module
        val counterTask = AppProviders.UseCaseProvider.createOnboardingUseCase()
        counterTask.setPresenter(LoadLayoutCountUseCase.CountRequestValues(ticketData))
        counterTask.setCallback(object : BackgroundTask.TaskCallback<LoadLayoutCountUseCase.CountResponseValue> {
            override fun onSuccess(response: LoadLayoutCountUseCase.CountResponseValue) {
                statusMap = response.response?.properties
            }

            override fun onError(errorResponse: ErrorResult) {}

            override fun onProgress(progress: Int) {}
        })
        // statusMap is read right after run() returns, so only a callback made during run() sets
        // it; onError leaves it null.
        counterTask.run()
        return statusMap
    }

    private fun fetchTicketInfoResponse(): RecordLayout? {
        var result: RecordLayout? = null
        // A missing or non-numeric layoutName becomes 0: "42" gives 42 and "abc" gives 0.
        val layoutName = filter.layoutName?.toLongOrNull() ?: 0L
        val ticketData = TicketData(layoutName)
        ticketData.orgId = filter.orgId
        ticketData.createdTime = filter.createdTime
        ticketData.module = filter.module
        val voiceTask = AppProviders.UseCaseProvider.createVoiceUseCase()
        voiceTask.setPresenter(TicketLoader.LoadRequest(ticketData))
        voiceTask.setCallback(object : BackgroundTask.TaskCallback<TicketLoader.TicketResult> {
            override fun onSuccess(response: TicketLoader.TicketResult) {
                result = response.ticket
            }

            override fun onError(errorResponse: ErrorResult) {}

            override fun onProgress(progress: Int) {}
        })
        voiceTask.run()
        return result
    }

    private fun loadTicketInfo(): RecordLayout? {
        val ticketInfo = fetchTicketInfoResponse() ?: return null
        // A second request fetches the status map only when the layout lacks one. If that request
        // also fails, properties stays null and filterStatuses returns the statuses unfiltered.
        if (ticketInfo.properties == null) {
            val statusMap = fetchStatusMap()
            if (statusMap != null) ticketInfo.properties = statusMap
        }
        return ticketInfo
    }

    private fun fetchLayout(): Ticket2? {
        var result: Ticket2? = null
        val voiceTask = AppProviders.UseCaseProvider.createInboxUseCase()
        // Passes the shared filter itself together with false. As with the other loaders, the
        // result is null unless onSuccess ran during run().
        voiceTask.setPresenter(LoadTicketUseCase.LoadRequest(filter, false))
        voiceTask.setCallback(object : BackgroundTask.TaskCallback<LoadTicketUseCase.LoadResponse> {
            override fun onSuccess(response: LoadTicketUseCase.LoadResponse) {
                result = response.ticket
            }

            override fun onError(errorResponse: ErrorResult) {}

            override fun onProgress(progress: Int) {}
        })
        voiceTask.run()
        return result
    }
}
