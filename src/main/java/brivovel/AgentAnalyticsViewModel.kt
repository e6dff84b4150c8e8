/*
 * Loads and exposes one agent's profile and analytics for a chosen reporting period, publishing
 * each result through LiveData for the screen to observe. A load starts either from
 * `loadAgentByZuid`, which first resolves the agent id, or from `applyPeriodFilter`, which clears
 * the data and reloads it for a new period. `loadAgentProfile` fills `agent` and may trigger the
 * open-ticket check, while `loadAllAnalytics` runs seven loaders concurrently; five of them patch
 * separate fields of one shared `agentAnalytics` entity. The mutable `filter` is the shared input
 * every loader reads, so its `agentId` and `duration` must be set before the loads start. Failures
 * from most use cases go through `handleError`, which only records whether the error was a
 * permission denial.
 */
package brivovel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map

import agent.usecases.FetchAgentDetailsUseCase
import agent.usecases.GetAgentUseCase
import agent2.Agents
import dalranor.AgentAnalyticsEntity
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.AbstractProgressCallback
import app.data2.DateRanges
import app.prefs.SessionPrefs
import app.provider.TaskExecutor
import app.rating.domain.RatingLabelsUseCase
import app.reporting.GetAgentTicketCountsUseCase
import app.reporting.CustomerHappinessUseCase
import app.reporting.ResolutionTimeUseCase
import app.reporting.ResponseTimeUseCase
import app.ticket2.MultiTicketListFilter
import app.ticket2.TicketCountModel
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.OrgLevelPreferences
import com.zoho.support.util.OrgPermissionCache
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import usecase.UseCaseExecutor
import ticketcount.GetTicketCountUseCase

/**
 * ViewModel for an agent's analytics screen, driven by an [AgentFilter].
 */
class AgentAnalyticsViewModel(
    private val handler: UseCaseExecutor,
    private val getAgent: GetAgentUseCase,
    private val getAgentByZuid: FetchAgentDetailsUseCase,
    private val getTicketCountsForAgent: GetAgentTicketCountsUseCase,
    private val getResponseTimeForAgent: ResponseTimeUseCase,
    private val getResolutionTimeForAgent: ResolutionTimeUseCase,
    private val getCustomerHappinessRatingForAgent: CustomerHappinessUseCase,
    private val getRatingTypeDetails: RatingLabelsUseCase,
    private val getTicketCount: GetTicketCountUseCase,
    private var filter: AgentFilter
) : ViewModel() {

    /**
     * Stays null until the first successful loader calls `ensureAgentAnalytics`; each loader then
     * replaces it with a copy that changes only its own fields, so the entity fills in piece by
     * piece.
     */
    val agentAnalytics = MutableLiveData<AgentAnalyticsEntity?>(null)
    val agent = MutableLiveData<Agents?>(null)
    /**
     * Starts at the same default that every loader substitutes when `filter.duration` is null.
     */
    val period = MutableLiveData<String?>("LAST_7_DAYS")
    /**
     * Becomes true once `loadTicketCount` finishes, whether it succeeded or failed, so observers
     * can tell "not loaded yet" apart from "no open tickets".
     */
    val ticketCountsLoaded = MutableLiveData<Boolean>(false)

    /**
     * Seeded with an event wrapping the initial null analytics, so a new observer gets an event
     * straight away.
     */
    private val durationChangeEventSource: MutableLiveData<DurationChangeEvent> = MutableLiveData(createDurationChangeEvent())
    val durationChangeEvents: LiveData<DurationChangeEvent> = durationChangeEventSource

    /**
     * Only `handleError` writes this, and each failure overwrites it: a permission error followed
     * by a network error leaves it false.
     */
    val permissionDenied = MutableLiveData<Boolean>(false)
    val hasTicketCounts = MutableLiveData<Boolean>(false) // Set when the agent has open tickets
    /**
     * Starts as true and is overwritten only when `runAnalyticsQuery` gets a result; an error
     * leaves the previous value.
     */
    val accessAllowed = MutableLiveData<Boolean>(true)
    val zuid = MutableLiveData<String?>(null)
    val ratingTypeDetails = MutableLiveData<Any?>(null)

    /**
     * Compares the assignee id stored in the session preferences for this org (null default) with
     * the filter's agent id, and reads the filter again on each access, so it follows later
     * changes to `filter.agentId`.
     */
    val isCurrentAgent: Boolean
        get() = SessionPrefs.getUserAssigneeId(filter.orgId, null)
            .contentEquals(filter.agentId)

    @VisibleForTesting
    fun createDurationChangeEvent(): DurationChangeEvent {
        // Captures whatever analytics value is current when it is called, which is why
        // `applyPeriodFilter` builds the event only after all loaders have finished.
        return DurationChangeEvent(agentAnalytics.value)
    }

    /**
     * Fetches OrgLevelPreferences on the pool; [accessAllowed] is then updated from the
     * profile permissions (in [Companion.runAnalyticsQuery]).
     */
    private suspend fun startAnalyticsQuery() {
        // The ticket data carries only the org id; the 0 passed to its constructor is used as
        // given.
        val ticketData = TicketData(0)
        ticketData.orgId = filter.orgId.toLong()
        TaskExecutor.executeOnPool {
            runAnalyticsQuery(
                ticketData,
                this@AgentAnalyticsViewModel
            )
        }
    }

    /**
     * Each loader builds its request from the current filter, with a null duration falling back to
     * "LAST_7_DAYS", and casts the executor's result to the expected `Result` type.
     */
    private suspend fun loadResolutionTime() {
        val requestValue = ResolutionTimeUseCase.RequestValue(
            filter.orgId.toLong(),
            filter.departmentId.toLong(),
            filter.duration ?: "LAST_7_DAYS",
            filter.agentId.toLong()
        )

        val result = handler.execute(getResolutionTimeForAgent, requestValue) as Result<ResolutionTimeUseCase.ResponseValue>
        when (result) {
            is Result.Success -> {
                // Create agentAnalytics if null
                ensureAgentAnalytics()

                // `ensureAgentAnalytics` has just made the value non-null, so the safe call always
                // copies; if it stayed null the resolution time would be silently dropped.
                agentAnalytics.value = agentAnalytics.value?.copy(
                    averageResolutionTime = result.data.resolutionTime
                )
            }

            is Result.Failure -> {
                handleError(result.error)
            }
        }
    }

    /**
     * One loader serves two metrics: `loadAllAnalytics` calls it with true for first response time
     * and with false for average response time, and each call writes only its own field.
     */
    private suspend fun loadResponseTime(isFirstResponseTime: Boolean) {
        val requestValue = ResponseTimeUseCase.RequestValue(
            filter.orgId.toLong(),
            filter.departmentId.toLong(),
            filter.duration ?: "LAST_7_DAYS",
            filter.agentId.toLong(),
            isFirstResponseTime
        )

        val result = handler.execute(getResponseTimeForAgent, requestValue) as Result<ResponseTimeUseCase.ResponseValue>
        when (result) {
            is Result.Success -> {
                // Create agentAnalytics if null
                ensureAgentAnalytics()

                val responseTime = result.data.responseTime

                // With true, only `firstResponseTime` is replaced; with false, only
                // `averageResponseTime` is. The two concurrent calls therefore never overwrite
                // each other's value.
                agentAnalytics.value = when {
                    isFirstResponseTime -> agentAnalytics.value?.copy(
                        firstResponseTime = responseTime
                    )

                    else -> agentAnalytics.value?.copy(
                        averageResponseTime = responseTime
                    )
                }
            }

            is Result.Failure -> {
                handleError(result.error)
            }
        }
    }

    /**
     * Runs through the shared `UseCaseExecutor.instance` rather than the injected `handler`, and
     * leaves `ratingTypeDetails` unchanged on failure.
     */
    suspend fun loadRatingTypeDetails() {
        val requestValue = RatingLabelsUseCase.RequestValue(
            filter.orgId
        )

        when (val result = UseCaseExecutor.instance.execute(getRatingTypeDetails, requestValue) as ai.result.Result<RatingLabelsUseCase.ResponseValue>) {
            is ai.result.Result.Success -> {
                ratingTypeDetails.value =  result.data.ratingLabelMapping
            }

            is ai.result.Result.Failure -> {  }
        }
    }


    /**
     * Turns each nullable count into 0, so a response with no open count gives `openTickets` of 0,
     * and `loadTicketCount` then reports that there are no ticket counts.
     */
    private fun mapTicketCounts(ticketCountResponse: GetTicketCountUseCase.ResponseValue) =
        with(ticketCountResponse.ticketCount) {
            TicketCountModel(
                openCount ?: 0,
                onHoldCount ?: 0,
                overdueCount ?: 0,
                allCount ?: 0,
                spamCount ?: 0
            )
        }

    /**
     * This is the only place the entity is created. The ids come from the filter and every metric
     * starts as null, so a metric whose loader failed stays null and not zero.
     */
    private fun ensureAgentAnalytics() {
        if (agentAnalytics.value == null) {
            agentAnalytics.value = AgentAnalyticsEntity(
                orgId = filter.orgId.toLong(),
                departmentId = filter.departmentId.toLong(),
                agentId = filter.agentId.toLong(),
                channelCount = null,
                openCount = null,
                onHoldCount = null,
                closedCount = null,
                averageResolutionTime = null,
                averageResponseTime = null,
                firstResponseTime = null,
                goodPercent = null,
                okPercent = null,
                badPercent = null
            )
        }
    }

    /**
     * Copies the good, ok and bad percentages together from one response entity, so the three
     * always come from the same result.
     */
    private suspend fun loadCustomerHappinessRating() {
        val requestValue = CustomerHappinessUseCase.RequestValue(
            filter.orgId.toLong(),
            filter.departmentId.toLong(),
            filter.duration ?: "LAST_7_DAYS",
            filter.agentId.toLong()
        )

        val result = handler.execute(getCustomerHappinessRatingForAgent, requestValue) as Result<CustomerHappinessUseCase.ResponseValue>
        when (result) {
            is Result.Success -> {
                // Create agentAnalytics if null
                ensureAgentAnalytics()

                with(result.data.customerHappinessEntity) {
                    agentAnalytics.value = agentAnalytics.value?.copy(
                        goodPercent = goodPercent,
                        okPercent = okPercent,
                        badPercent = badPercent
                    )
                }
            }

            is Result.Failure -> {
                handleError(result.error)
            }
        }
    }

    /**
     * The parameter shadows the property, so ids come from the passed list filter while the
     * duration is read from the view model's own `this.filter`.
     */
    suspend fun loadTicketCount(filter: MultiTicketListFilter) {

        // The filter's `entityId` is sent as the agent id, together with a fixed "AGENTS" module
        // and a forced refresh.
        val rqValue = GetTicketCountUseCase.RequestValue(
            orgId = filter.orgId,
            departmentId = filter.departmentId,
            duration = this.filter.duration ?: "LAST_7_DAYS",
            module = "AGENTS",
            agentId = filter.entityId,
            isRefresh = true
        )

        when (val result = handler.execute(getTicketCount, rqValue) as Result<GetTicketCountUseCase.ResponseValue>) {
            is Result.Success -> {
                ticketCountsLoaded.value = true
                val ticketCounts = mapTicketCounts(result.data)
                // A zero open count sets hasTicketCounts to false, as does a failure.
                hasTicketCounts.value = ticketCounts.openTickets != 0
            }

            is Result.Failure -> {
                ticketCountsLoaded.value = true
                hasTicketCounts.value = false
            }
        }
    }

    /**
     * Unlike `loadTicketCount`, this call feeds the open, on-hold and closed counts shown in the
     * analytics entity, and its failures go to `handleError`.
     */
    suspend fun loadTicketCounts() {
        val requestValue = GetAgentTicketCountsUseCase.RequestValue(
            filter.orgId.toLong(),
            filter.departmentId.toLong(),
            filter.duration ?: "LAST_7_DAYS",
            filter.agentId.toLong(),
            true
        )

        val result = handler.execute(getTicketCountsForAgent, requestValue) as Result<GetAgentTicketCountsUseCase.ResponseValue>
        when (result) {
            is Result.Success -> {
                // Create agentAnalytics if null
                ensureAgentAnalytics()

                val ticketCount = result.data.ticketCounts

                agentAnalytics.value = agentAnalytics.value?.copy(
                    openCount = ticketCount.openCount,
                    onHoldCount = ticketCount.onHoldCount,
                    closedCount = ticketCount.closedCount
                )
            }

            is Result.Failure -> {
                handleError(result.error)
            }
        }
    }

    /**
     * Uses `postValue`, so it can be called from any thread. The other LiveData writes in this
     * class use `.value`, which LiveData accepts only on the main thread, so the suspend loaders
     * must run in a main-thread coroutine.
     */
    @VisibleForTesting
    fun handleError(error: ErrorResponse) {
        permissionDenied.postValue(
            error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED
        )
    }

    /** The profile composables' names: agentProfile = agent, selectedDuration = period, agentName = the agent's full name. */
    val agentProfile: MutableLiveData<Agents?> get() = agent
    val selectedDuration: MutableLiveData<String?> get() = period
    /**
     * `map` builds a new derived LiveData on each access of this getter, so an observer should
     * read it once and keep the reference.
     */
    val agentName: LiveData<String?> get() = agent.map { it?.fullName }

    /**
     * This is only a second name for `applyPeriodFilter`.
     */
    suspend fun updateDuration(period: String) = applyPeriodFilter(period)

    /**
     * The order matters. Clearing the analytics forces `ensureAgentAnalytics` to build a fresh
     * entity, so no metric from the old period survives. `filter.duration` must be set before any
     * loader runs, because each loader reads it. The duration event is emitted last so it carries
     * the reloaded data.
     */
    suspend fun applyPeriodFilter(period: String) {
        agentAnalytics.value = null // We clear existing data
        this.period.value = period
        this.filter.duration = period

        loadAgentProfile()

        // Reload all analytics for the new period
        loadAllAnalytics()

        durationChangeEventSource.value = createDurationChangeEvent()
    }

    suspend fun loadAgentByZuid() {
        // The filter's zuid goes in the second `ModuleFilter` slot with `entityId` 0, so the
        // lookup is by zuid and not by an agent id.
        val mf =  ModuleFilter(filter.orgId.toLong(), filter.zuid.toLong(), 0, Module.AGENTS)
        mf.entityId = 0
        val request = FetchAgentDetailsUseCase.RequestValues(
            mf,
            false
        )

        when (val result = UseCaseExecutor.instance
            .execute(getAgentByZuid, request) as Result<FetchAgentDetailsUseCase.ResponseValues>) {
            is Result.Success -> {
                val zuid = result.data.agentId

                // The resolved id is written into the shared filter before the profile and
                // analytics loads, because all of them read `filter.agentId`. On failure nothing
                // is set and nothing else loads.
                filter.agentId = zuid
                this.zuid.value = zuid

                loadAgentProfile()

                //load necessary data
                loadAllAnalytics()
            }

            is Result.Failure -> {
                //no-op
            }
        }

    }

    /**
     * Fetches the agent twice with the same `ModuleFilter`: first with the request flag false and
     * the filter as built, then with the flag true and `selectionMask` set to 1. The second result
     * replaces the first in `agent`.
     */
    suspend fun loadAgentProfile() {
        // First result
        val mf = ModuleFilter(filter.orgId.toLong(), 0,0,Module.AGENTS)
        mf.entityId = filter.agentId.toLong()
        val firstResult =
            handler.execute(getAgent, GetAgentUseCase.RequestValue(mf, false)) as Result<GetAgentUseCase.ResponseValue>
        when (firstResult) {
            is Result.Success -> {
                val agentResponseValue = firstResult.data
                // A failure of this first request clears `agent` but is not passed to
                // `handleError`; only a failure of the second request updates `permissionDenied`.
                agent.value = agentResponseValue.agent
            }

            is Result.Failure -> agent.value = null
        }


        // Setting the mask changes the object that was used for the first request; that request
        // has already completed, so only the second one sees it.
        mf.selectionMask = 1
        val result =
            handler.execute(getAgent, GetAgentUseCase.RequestValue(mf, true)) as Result<GetAgentUseCase.ResponseValue>
        when (result) {
            is Result.Success -> {
                val agentResponseValue = result.data
                agent.value = agentResponseValue.agent
                agent.value = agent.value?.apply {
                    permissions = agentResponseValue.agent?.permissions
                }

                // Only load ticket counts if light theme permits
                if (DateRanges.isLightTheme(agentResponseValue.agent?.rolePermissionType)) {
                    // This local shadows the `filter` property inside the if block, yet the
                    // arguments on the next lines still read the property, because the new name is
                    // not in scope until its initializer finishes.
                    val filter = MultiTicketListFilter(
                        filter.orgId.toLong(),
                        filter.departmentId.toLong(),
                        filter.agentId.toLong(),
                        Module.AGENTS
                    )
                    // Runs only when `DateRanges.isLightTheme` accepts the agent's role permission
                    // type; otherwise `ticketCountsLoaded` and `hasTicketCounts` keep their
                    // previous values.
                    loadTicketCount(filter)
                }
            }

            is Result.Failure -> {
                handleError(result.error)
            }
        }

    }

    /**
     * `coroutineScope` returns only after every child has completed, and a child that throws
     * cancels the others and rethrows here. Because the children run on the caller's dispatcher,
     * each read, copy and write of `agentAnalytics` between suspension points finishes before
     * another child touches it.
     */
    suspend fun loadAllAnalytics() {
        coroutineScope {
            // Start all loaders concurrently.
            val startAnalyticsQueryDeferred = async { startAnalyticsQuery() }

            val loadCustomerHappinessRatingDeferred = async { loadCustomerHappinessRating() }
            val loadTicketCountsDeferred = async { loadTicketCounts() }
            val loadResponseTimeDeferred = async { loadResponseTime(true) }
            val loadAgentResponseTimeDeferred = async { loadResponseTime(false) }
            val loadResolutionTimeDeferred = async { loadResolutionTime() }

            // load rating type details
            val loadRatingTypeDetails = async { loadRatingTypeDetails() }

            // Wait for each loader to finish.
            startAnalyticsQueryDeferred.await()
            // The awaits run in a fixed order, but the loaders are already running, so this order
            // does not change when each one finishes.
            loadCustomerHappinessRatingDeferred.await()
            loadTicketCountsDeferred.await()
            loadResponseTimeDeferred.await()
            loadAgentResponseTimeDeferred.await()
            loadResolutionTimeDeferred.await()
            loadRatingTypeDetails.await()
        }
    }

    companion object {
        fun createViewModelFactory(
            handler: UseCaseExecutor,
            getAgent: GetAgentUseCase,
            getAgentByZuid: FetchAgentDetailsUseCase,
            getTicketCountsForAgent: GetAgentTicketCountsUseCase,
            getResponseTimeForAgent: ResponseTimeUseCase,
            getResolutionTimeForAgent: ResolutionTimeUseCase,
            getCustomerHappinessRatingForAgent: CustomerHappinessUseCase,
            getRatingTypeDetails: RatingLabelsUseCase,
            getTicketCount: GetTicketCountUseCase,
            filter: AgentFilter
        ): ViewModelProvider.Factory {
            // The factory captures the dependencies and the filter, and builds a new view model on
            // each `create` call.
            return object : ViewModelProvider.Factory {
                /**
                 * The unchecked cast is correct only when the requested class is
                 * `AgentAnalyticsViewModel`.
                 */
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return AgentAnalyticsViewModel(
                        handler,
                        getAgent,
                        getAgentByZuid,
                        getTicketCountsForAgent,
                        getResponseTimeForAgent,
                        getResolutionTimeForAgent,
                        getCustomerHappinessRatingForAgent,
                        getRatingTypeDetails,
                        getTicketCount,
                        filter
                    ) as T
                }
            }
        }

        /**
         * Fetches org preferences through [OrgPermissionCache.fetchAndCache] and sets
         * [accessAllowed] from the profile permissions.
         */
        @JvmStatic
        private fun runAnalyticsQuery(
            ticketData: TicketData,
            viewModel: AgentAnalyticsViewModel
        ) {
            // Whatever the first argument controls is passed as true on every call made here.
            OrgPermissionCache.fetchAndCache(
                true,
                ticketData,
                object : AbstractProgressCallback() {
                    override fun onResult(data: Any?) {
                        // A missing result or missing profile permissions gives false. For
                        // example, preferences with null `profilePermissions` set `accessAllowed`
                        // to false, not left unchanged.
                        val o = data as OrgLevelPreferences?
                        var permissionsEnabled = false

                        if (o != null) {
                            val entity = o.profilePermissions
                            if (entity != null) {
                                permissionsEnabled = entity.isEnabled
                            }
                        }

                        // This is a `.value` write, so it is valid only if the callback is
                        // delivered on the main thread.
                        viewModel.accessAllowed.value = permissionsEnabled
                    }

                    override fun onError(error: ErrorResult) {
                        // Errors are ignored; accessAllowed keeps its current value.
                    }
                })
        }
    }

    /**
     * Equality depends only on the wrapped analytics, so two events built around null are equal
     * and have hash 0. `MutableLiveData` still notifies observers on every assignment, even when
     * the new event equals the old one.
     */
    class DurationChangeEvent(private val agentAnalytics: AgentAnalyticsEntity?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DurationChangeEvent) return false

            if (agentAnalytics != other.agentAnalytics) return false

            return true
        }

        override fun hashCode(): Int {
            return agentAnalytics?.hashCode() ?: 0
        }

        override fun toString(): String {
            // The label in the text differs from the field name, and the analytics entity appears
            // through its own `toString`.
            return "DurationChangeEvent(brivoVel=" + agentAnalytics + ")"
        }
    }
}
