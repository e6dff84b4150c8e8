/*
 * Loads a case's follow-up tickets, and also the source ticket when a modified time is given, by
 * running one or two use cases through TaskRunner. The combined outcome is published as
 * ticketState, plus a loading flag and one-shot StatusMessage events. Each load shares an
 * AtomicInteger of outstanding requests, so whichever callback finishes last publishes the result.
 * The first completed load starts a second, network-independent load by itself. reloadStaleTickets
 * fetches fresh ids and reruns that load when the shown tickets are not all among them.
 */
package app.ticket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.AbstractProgressCallback
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.provider.TaskRunner
import app.tickets.GetFollowUpTicketsUseCase
import app.tickets.TicketLoader
import app.viewmodel.BaseViewModel
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.loadLocalizationForModule
import app.network.NetworkUtils
import tickets.Ticket2
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import organization.PortalCache

class FollowUpViewModel : BaseViewModel() {

    /**
     * Counts published network-independent successes and is passed into each such Success. Loads
     * that are not network-independent pass 0.
     */
    private var retryCount: Int = 0
    /**
     * Stays false until the first completeLoad finishes. Until then the loading flag is not
     * raised, and the automatic follow-up load has not been started.
     */
    private var initialLoadDone: Boolean = false
    private val mutableTicketState = MutableStateFlow<TicketResult>(TicketResult.Empty)
    private val loadingState = MutableStateFlow(false)
    val ticketState: StateFlow<TicketResult> = mutableTicketState
    val loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()
    /**
     * The one-slot buffer lets tryEmit from plain callbacks hold an event for a slow collector. A
     * second pending event makes tryEmit return false and is dropped.
     */
    private val eventChannel = MutableSharedFlow<StatusMessage>(extraBufferCapacity = 1)
    val events: SharedFlow<StatusMessage> = eventChannel.asSharedFlow()
    private var firstRunDone = false
    var organization: PortalCache? = null

    /**
     * The callback's result is cast to PortalCache? and stored in organization, which stays null
     * until that callback runs.
     */
    fun loadOrganization(orgId: String) {
        loadLocalizationForModule(viewModelScope, orgId, Module.TICKETS, object : AbstractProgressCallback() {
            override fun onResult(result: Any?) {
                storeOrganization(result as PortalCache?)
            }
            fun storeOrganization(organization: PortalCache?) {
                this@FollowUpViewModel.organization = organization
            }
        })
    }

    fun reloadStaleTickets(modifiedTime: String?, caseId: String, departmentId: String, portalId: String) {
        // Works only against a shown Success. Any other state, or an empty set of ids, ends the
        // check at once.
        val current = mutableTicketState.value as? TicketResult.Success ?: return
        val expectedIds = buildSet<Any?> {
            current.sourceTicket?.let { add(it.id) }
            current.followUpTickets.forEach { add(it.id) }
        }
        if (expectedIds.isEmpty()) return

        // Without a modified time only the follow-up request runs, so the counter starts at 1.
        val isCached = modifiedTime.isNullOrEmpty()
        // one request for the follow-ups, plus one for the source ticket when given
        val totalCalls = if (isCached) 1 else 2
        val remaining = AtomicInteger(totalCalls)
        val freshIds = mutableSetOf<Any?>()

        if (!isCached) {
            // Converts portalId, departmentId and modifiedTime with toLong, so a non-numeric
            // string throws here, before any request is sent.
            val inboxRequest = TicketData(0L).apply {
                setOrgId(portalId.toLong())
                setCreatedTime(departmentId.toLong())
                module = com.zoho.support.base.domain.model.Module.TICKETS
                setModifiedTime(modifiedTime!!.toLong())
            }
            TaskRunner.getInstance().run2<TicketLoader.LoadResponse, TicketLoader.LoadRequest>(
                AppProviders.UseCaseProvider.createInboxUseCase(),
                TicketLoader.LoadRequest(inboxRequest, false),
                object : BackgroundTask.TaskCallback<TicketLoader.LoadResponse> {
                    override fun onSuccess(response: TicketLoader.LoadResponse) {
                        response.ticket?.let { freshIds.add(it.id) }
                        // Success and error both report in, so the counter always reaches zero and
                        // the comparison always runs once.
                        onIdsFetched(remaining, freshIds, expectedIds, this@FollowUpViewModel, modifiedTime, caseId, departmentId, portalId)
                    }
                    override fun onError(error: ErrorResult?) {
                        onIdsFetched(remaining, freshIds, expectedIds, this@FollowUpViewModel, modifiedTime, caseId, departmentId, portalId)
                    }
                    override fun onProgress(progress: Int) {
                    }
                }
            )
        }

        val requestValues = GetFollowUpTicketsUseCase.RequestValues(
            Module.TICKETS, 0, 1, caseId.toLong(), "followup_tickets", portalId, false
        )
        TaskRunner.getInstance().run2<GetFollowUpTicketsUseCase.ResponseValues, GetFollowUpTicketsUseCase.RequestValues>(
            AppProviders.UseCaseProvider.createFollowUpTicketsUseCase(),
            requestValues,
            object : BackgroundTask.TaskCallback<GetFollowUpTicketsUseCase.ResponseValues> {
                override fun onSuccess(response: GetFollowUpTicketsUseCase.ResponseValues) {
                    // Follow-up ids join any source-ticket id already gathered in the shared
                    // freshIds set.
                    freshIds.addAll(response.followUpTickets.map { it.id })
                    onIdsFetched(remaining, freshIds, expectedIds, this@FollowUpViewModel, modifiedTime, caseId, departmentId, portalId)
                }
                override fun onError(error: ErrorResult?) {
                    onIdsFetched(remaining, freshIds, expectedIds, this@FollowUpViewModel, modifiedTime, caseId, departmentId, portalId)
                }
                override fun onProgress(progress: Int) {
                }
            }
        )
    }

    /**
     * Returns false on the first call only. Every later call returns true.
     */
    fun checkAndMarkRun(): Boolean {
        if (firstRunDone) return true
        firstRunDone = true
        return false
    }

    private fun mapErrorToStatus(error: ErrorResult?): StatusMessage {
        // A null error, or any code other than NETWORK_UNAVAILABLE, maps to GenericErrorStatus.
        return when (error?.errorCode) {
            ErrorCode.NETWORK_UNAVAILABLE -> StatusMessage.NoNetworkStatus
            else -> StatusMessage.GenericErrorStatus
        }
    }

    fun loadTickets(modifiedTime: String?, caseId: String, departmentId: String, portalId: String, networkIndependent: Boolean) {
        // A network-independent load keeps the shown state and raises the loading flag once the
        // first load is done. Any other load resets the state to Empty first.
        if (networkIndependent) {
            if (initialLoadDone) loadingState.value = true
        } else {
            mutableTicketState.value = TicketResult.Empty
        }

        // Offline with data shown, only an event is sent. Offline without data, the state becomes
        // an error. The loading flag is cleared after a short delay on viewModelScope.
        if (networkIndependent && !NetworkUtils.isNetworkAvailable()) {
            if (mutableTicketState.value is TicketResult.Success) {
                eventChannel.tryEmit(StatusMessage.NoNetworkStatus)
            } else {
                mutableTicketState.value = TicketResult.Error(StatusMessage.NoNetworkStatus)
            }
            viewModelScope.launch {
                delay(300)
                loadingState.value = false
            }
            return
        }

        val isCachedCall = modifiedTime.isNullOrEmpty()
        // one request for the follow-ups, plus one for the source ticket when given
        val totalCalls = if (isCachedCall) 1 else 2
        val remaining = AtomicInteger(totalCalls)
        val failureCount = AtomicInteger(0)
        // Both callbacks capture these locals and pass their current values on. Only the last
        // callback's call gets past the counter in completeLoad, and by then it holds whatever
        // both requests stored.
        var tickets: List<Ticket2> = emptyList()
        var sourceTicket: Ticket2? = null

        if (!isCachedCall) {
            val inboxRequest = TicketData(modifiedTime!!.toLong()).apply {
                setOrgId(portalId.toLong())
                setCreatedTime(departmentId.toLong())
                module = com.zoho.support.base.domain.model.Module.TICKETS
                setModifiedTime(modifiedTime!!.toLong())
            }
            TaskRunner.getInstance().run2<TicketLoader.LoadResponse, TicketLoader.LoadRequest>(
                AppProviders.UseCaseProvider.createInboxUseCase(),
                TicketLoader.LoadRequest(inboxRequest, networkIndependent),
                object : BackgroundTask.TaskCallback<TicketLoader.LoadResponse> {
                    override fun onSuccess(loadResponse: TicketLoader.LoadResponse) {
                        sourceTicket = loadResponse.ticket
                        onLoadResult(failureCount, remaining, this@FollowUpViewModel, totalCalls, networkIndependent, tickets, sourceTicket, modifiedTime, caseId, departmentId, portalId, null)
                    }
                    override fun onError(error: ErrorResult?) {
                        // In a load that is not network-independent, a failure passes a null
                        // status, so completeLoad does not count it as failed. If it is the last
                        // to finish, a Success with the data gathered so far is published.
                        if (!networkIndependent) {
                            onLoadResult(failureCount, remaining, this@FollowUpViewModel, totalCalls, false, tickets, sourceTicket, modifiedTime, caseId, departmentId, portalId, null)
                        } else {
                            // In a network-independent load the error becomes a status, and that
                            // status is counted as a failure.
                            onLoadResult(failureCount, remaining, this@FollowUpViewModel, totalCalls, true, tickets, sourceTicket, modifiedTime, caseId, departmentId, portalId, toStatus(this@FollowUpViewModel, error))
                        }
                    }
                    override fun onProgress(progress: Int) {
                    }
                }
            )
        }

        val requestValues = GetFollowUpTicketsUseCase.RequestValues(
            Module.TICKETS, 0, 1, caseId.toLong(), "followup_tickets", portalId, networkIndependent
        )
        TaskRunner.getInstance().run2<GetFollowUpTicketsUseCase.ResponseValues, GetFollowUpTicketsUseCase.RequestValues>(
            AppProviders.UseCaseProvider.createFollowUpTicketsUseCase(),
            requestValues,
            object : BackgroundTask.TaskCallback<GetFollowUpTicketsUseCase.ResponseValues> {
                override fun onSuccess(response: GetFollowUpTicketsUseCase.ResponseValues) {
                    tickets = response.followUpTickets
                    onLoadResult(failureCount, remaining, this@FollowUpViewModel, totalCalls, networkIndependent, tickets, sourceTicket, modifiedTime, caseId, departmentId, portalId, null)
                }
                override fun onError(error: ErrorResult?) {
                    if (!networkIndependent) {
                        onLoadResult(failureCount, remaining, this@FollowUpViewModel, totalCalls, false, tickets, sourceTicket, modifiedTime, caseId, departmentId, portalId, null)
                    } else {
                        onLoadResult(failureCount, remaining, this@FollowUpViewModel, totalCalls, true, tickets, sourceTicket, modifiedTime, caseId, departmentId, portalId, toStatus(this@FollowUpViewModel, error))
                    }
                }
                override fun onProgress(progress: Int) {
                }
            }
        )
    }

    companion object {
        /**
         * Builds a FollowUpViewModel no matter which modelClass is requested.
         */
        fun createFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return FollowUpViewModel() as T
                }
            }
        }

        private fun onIdsFetched(
            remaining: AtomicInteger,
            freshIds: MutableSet<Any?>,
            expectedIds: Set<Any?>,
            viewModel: FollowUpViewModel,
            modifiedTime: String?,
            caseId: String,
            departmentId: String,
            portalId: String
        ) {
            // Acts only on the last response. For example, if the shown ids are {1, 2, 3} and the
            // fresh ids are {1, 2}, a network-independent loadTickets runs. If all the shown ids
            // are present, nothing happens.
            if (remaining.decrementAndGet() == 0 && !freshIds.containsAll(expectedIds)) {
                viewModel.loadTickets(modifiedTime, caseId, departmentId, portalId, true)
            }
        }

        private fun toStatus(viewModel: FollowUpViewModel, error: ErrorResult?): StatusMessage {
            return viewModel.mapErrorToStatus(error)
        }

        /**
         * Forwards its arguments unchanged to completeLoad.
         */
        private fun onLoadResult(
            failureCount: AtomicInteger,
            remaining: AtomicInteger,
            viewModel: FollowUpViewModel,
            totalCalls: Int,
            networkIndependent: Boolean,
            tickets: List<Ticket2>,
            sourceTicket: Ticket2?,
            modifiedTime: String?,
            caseId: String,
            departmentId: String,
            portalId: String,
            status: StatusMessage?
        ) {
            completeLoad(failureCount, remaining, viewModel, totalCalls, networkIndependent, tickets, sourceTicket, modifiedTime, caseId, departmentId, portalId, status)
        }

        private fun completeLoad(
            failureCount: AtomicInteger,
            remaining: AtomicInteger,
            viewModel: FollowUpViewModel,
            totalCalls: Int,
            networkIndependent: Boolean,
            tickets: List<Ticket2>,
            sourceTicket: Ticket2?,
            modifiedTime: String?,
            caseId: String,
            departmentId: String,
            portalId: String,
            status: StatusMessage?
        ) {
            // Counts the failure before the decrement, so the last caller sees every failure.
            if (status != null) failureCount.incrementAndGet()
            // the last finished request publishes the result
            if (remaining.decrementAndGet() != 0) return

            viewModel.loadingState.value = false
            // Publishes a Success unless every request failed. With two calls, one error and one
            // success still publishes a Success, and ticket data from the failed request stays
            // empty or null. When both fail, the count of 2 equals totalCalls.
            if (failureCount.get() == totalCalls) {
                // every request failed: keep shown data and notify, or show the error
                if (networkIndependent && viewModel.mutableTicketState.value is TicketResult.Success) {
                    // The message follows the last caller's status. A NoNetworkStatus keeps that
                    // message, and any other status becomes CachedRefreshStatus.
                    val message = if (status == StatusMessage.NoNetworkStatus) {
                        StatusMessage.NoNetworkStatus
                    } else {
                        StatusMessage.CachedRefreshStatus
                    }
                    viewModel.eventChannel.tryEmit(message)
                } else {
                    viewModel.mutableTicketState.value = TicketResult.Error(status ?: StatusMessage.GenericErrorStatus)
                }
            } else {
                viewModel.mutableTicketState.value = TicketResult.Success(tickets, sourceTicket,
                    if (networkIndependent) ++viewModel.retryCount else 0)
            }
            // initialLoadDone is set only after this call, so the automatic load sees false and
            // does not raise the loading flag. Later completions skip this block.
            if (!viewModel.initialLoadDone) {
                viewModel.loadTickets(modifiedTime, caseId, departmentId, portalId, true)
                viewModel.initialLoadDone = true
            }
        }
    }
}
