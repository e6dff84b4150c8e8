/*
 * Holds the state and actions behind a list of calls, tasks and events, shown one type at a time
 * or combined, for a single record or a saved view. `applyFilter` must run first to set the base
 * filter and the three per-type filters, and `moduleView` must be set before any load, assign,
 * update or delete, because both are `lateinit`. Loads go from `refreshModuleByState` or
 * `loadActivitiesForModule` through `createFilter` and `fetchByModule` to one of four fetchers,
 * which write `activities`, `hasMore` and the loading flags. Selection lives in `selectedIds`,
 * changed only through `toggleSelection` and `resetSelection`. Bulk assign, single update and
 * delete run use cases, may drop records from the local store through `dataStore`, and then reload
 * the list and call back.
 */
package com.zoho.support.activities.view

import permissions.AccessContext
import app.activity2.toDetailModel
import app.activity2.toListModel
import app.activity2.ActivityRecord
import model.ActivityConverter
import app.activity.AssigneeUpdateUseCase
import activityusecase.DeleteActivitiesUseCase
import app.activity.FetchActivitiesUseCase2
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.tickets.TicketUseCase.Assignee
import app.call.Call2
import app.call.CallConverter
import app.callbacks2.ResultCallback
import calls.assign.AssignCallsUseCase
import calls.assign.GetCallUseCase
import calls.assign.GetCallsUseCase
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module as BaseModule
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import ai.result.Result2 as Result
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.isNotZeroOrEmpty
import com.zoho.support.util.OrgLevelPreferences
import com.zoho.support.util.OrgPermissionCache
import app.event.Event
import app.eventusecase.ListEventsUseCase
import app.eventusecase.SaveEventUseCase
import app.eventusecase.UpdateEventsUseCase
import usecase.UseCaseExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.form.RecordLayout
import ai.result.ModuleFilter
import app.velmetia.ModuleView
import network.NetworkUtils
import app.prefs.SessionPrefs
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.base.ErrorResult
import recordusecase.DeleteRecordUseCase
import layout2.LoadLayoutCountUseCase
import app.content.toTaskModel
import app.content.TaskModel
import app.tasks.usecase.EditTaskUseCase
import app.tasks.usecase.GetTaskListUseCase
import app.tasks.usecase.MassUpdateTaskRequest
import app.base.TicketData
import activitydetail.EventsUseCaseProvider
import app.viewmodel.BaseViewModel

/**
 * List state is kept in Compose `mutableStateOf` holders, and loading state, selection flag and
 * selection count in `LiveData`, so a screen can observe both kinds.
 */
class ActivityListViewModel : BaseViewModel() {

    /**
     * Filled from `applyFilter`'s org-settings callback; it stays null until that result arrives,
     * or when the result is null.
     */
    private var subscription: AccessContext? = null

    /**
     * Base filter from `applyFilter`. Its `recordId`, `ownerId` and `modifiedAt` seed every
     * request built here, so any method that reads it before `applyFilter` throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var filter: ModuleFilter
    /**
     * The three per-type filters are changed in place by `updateEvent`, `updateCall` and
     * `updateTask` (entity id and flags), and are put back to page size 50, count 1, entity 0 and
     * cleared flags by `resetFilters`.
     */
    private lateinit var eventsFilter: ModuleFilter
    private lateinit var callsFilter: ModuleFilter
    private lateinit var tasksFilter: ModuleFilter
    /**
     * Its name picks the branch in several methods by substring (`"Activities"`, `"Calls"`,
     * `"Tasks"`, `"Events"`), its `module` picks the fetcher, and its `viewId` goes into filters.
     */
    lateinit var moduleView: ModuleView

    var selectedActivity: ActivityRecord? = null

    /**
     * Replaced when a page with count 1 arrives, merged with `union` for any other count, and
     * filtered locally by `deleteActivity`.
     */
    val activities = mutableStateOf<List<ActivityRecord>>(emptyList())
    /**
     * Set by each fetch: true when the last page held 50 or more items.
     */
    var hasMore = true
        private set
    /**
     * Used as the paging offset for the next page and as the plural count in one error message.
     */
    private fun getActivityCount(): Int = activities.value.size

    val useCaseExecutor = UseCaseExecutor.instance
    private val useCaseHandler = AppProviders.provideUseCaseHandler()
    /**
     * Supplies the list, edit and delete use cases for calls, events, tasks and combined
     * activities.
     */
    private val requestFactory = EventsUseCaseProvider()

    /**
     * Set to `ReadyState` when `refreshModuleByState` clears the list, and to `LoadingState` each
     * time a first page replaces the list.
     */
    private val loadingStateMutable = MutableLiveData<ViewState>()
    val loadingState: LiveData<ViewState> = loadingStateMutable
    val updatingState = mutableStateOf(false)
    /**
     * Set true only before the network pass of a two-step first load; it is set false when a page
     * is applied or a fetch fails.
     */
    val isLoadingState = mutableStateOf(false)
    /**
     * Posted only on the change from none to one selected and from one to none, and by
     * `resetSelection`.
     */
    private val hasSelectionMutable = MutableLiveData(false)
    val hasSelection: LiveData<Boolean> = hasSelectionMutable
    /**
     * Ordered by selection time; it holds no duplicates because `toggleSelection` removes an id
     * that is already present.
     */
    val selectedIds = mutableStateOf(emptyList<String>())
    private val selectedCountMutable = MutableLiveData(selectedIds.value.size)
    val selectedCount: LiveData<Int> = selectedCountMutable
    val deleteActivitiesUseCase = AppProviders.UseCaseProvider.createContentUseCase()
    /**
     * Only `deleteMatching` is used here, to drop records from local storage before a reload.
     */
    val dataStore = AppProviders.ServiceProvider.getLoggingService()

    /**
     * Matched against `moduleView.name` as an exact string. When the view is one of these and an
     * update moves records to someone other than the current user, the records are deleted
     * locally, because they no longer belong in the view.
     */
    private val myActivityNames = listOf(
        "My Activities",
        "My Completed Activities",
        "My Missed Activities",
        "My Canceled Activities",
        "My Open Activities",
        "My Overdue Activities",
        "My Calls",
        "My Missed Calls",
        "My Open Calls",
        "My Overdue Calls",
        "My Tasks",
        "My Overdue Tasks",
        "My Open Tasks",
        "My Events",
        "My Overdue Events",
        "My Open Events"
    )
    /**
     * Exposed for callers to compare with `moduleView.name`. The match is by exact string, so a
     * renamed view stops matching.
     */
    val openFilterNames = listOf(
        "All Open Activities",
        "My Open Activities",
        "My Overdue Activities",
        "Overdue Activities",
        "Today+Overdue Activities",
        "Todays Activities",
        "My Open Calls",
        "My Overdue Calls",
        "Next7days+Overdue Calls",
        "Open Calls",
        "Overdue Calls",
        "Today+Overdue Calls",
        "Todays Calls",
        "My Open Tasks",
        "My Overdue Tasks",
        "Next7days+Overdue Tasks",
        "Open Tasks",
        "Overdue Tasks",
        "Today+Overdue Tasks",
        "Todays Tasks",
        "My Open Events",
        "My Overdue Events",
        "Next7days+Overdue Events",
        "Open Events",
        "Overdue Events",
        "Today+Overdue Events",
        "Todays Events"
    )

    /**
     * Exposed for callers in the same way, again by exact name.
     */
    val canceledOrCompletedNames = listOf(
        "My Canceled Activities",
        "My Completed Activities",
        "All Canceled Activities",
        "All Completed Activities",
        "Canceled Tasks",
        "Completed Tasks"
    )

    /**
     * Appended by `updateActivity`. Only the first entry is read, by `updateCall` and
     * `updateEvent`, and the list is emptied only by `clearModifiedActivityIds`, so a caller must
     * clear it between updates.
     */
    val modifiedActivityIds: MutableList<String> = mutableListOf()

    val selectedIdCount: Int get() = selectedIds.value.size

    val selectedIdList: List<String> get() = selectedIds.value

    /**
     * A combined view sends every selected type in one request; any other view sends only the ids
     * of its own type. Example: in a Calls view with two calls and one task selected, only the two
     * call ids go out. When the view's type has no selected ids, the method returns without
     * resetting the selection or calling `onSuccess`.
     */
    fun assignActivities(assignee: Assignee, onSuccess: () -> Unit) {
        // Separate IDs by type
        val callIds = filterSelectedByType("Calls")
        val eventIds = filterSelectedByType("Events")
        val taskIds = filterSelectedByType("Tasks")
        // Checked before the per-type branches, so a name that contains `"Activities"` always
        // takes the combined path.
        if (moduleView.name.contains("Activities")) {
            assignActivitiesAll(
                assignee,
                callIds,
                taskIds,
                eventIds,
                onSuccess
            )
            return
        }
        val moduleName = moduleView.name
        // Handle based on module type
        if (moduleName.contains("Calls")) {
            if (callIds.isNotEmpty()) {
                assignCalls(assignee, callIds, onSuccess)
            } else {
                return // Nothing selected in Calls module
            }
        } else if (moduleName.contains("Tasks")) {
            if (taskIds.isNotEmpty()) {
                assignTasks(assignee, taskIds, onSuccess)
            } else {
                return // Nothing selected in Tasks module
            }
        } else if (moduleName.contains("Events")) {
            if (eventIds.isNotEmpty()) {
                assignEvents(assignee, eventIds, onSuccess)
            } else {
                return // Nothing selected in Events module
            }
        }
    }

    /**
     * Sends one mass-assign request for all three id lists, with the module set to `ACTIVITY`. On
     * success, the ids that were updated are either removed locally and reloaded, or the view is
     * simply reloaded; in both cases the selection is reset and `onSuccess` runs after the list is
     * replaced. On failure, `showUpdateErrorMessage` shows a toast and clears the selection, and
     * `onSuccess` is not called.
     */
    fun assignActivitiesAll(
        assignee: Assignee,
        callIds: List<String>,
        taskIds: List<String>,
        eventIds: List<String>,
        onSuccess: () -> Unit
    ) {
        // The second argument is 0 here, the slot that `createFilter` fills with `modifiedAt`.
        val assigneeFilter = ModuleFilter(
            filter.recordId,
            0L,
            filter.ownerId,
            Module.ACTIVITY
        )
        val assigneeRequest = AssigneeUpdateUseCase.AssigneeUpdateRequest(assigneeFilter,assignee,
            callIds,
            taskIds,eventIds)
        viewModelScope.launch(){
            val response2 = useCaseExecutor.execute(
                AppProviders.UseCaseProvider.provideMassUpdateActivitiesAssignee(),
                assigneeRequest
            )
            // On failure, an error message is shown and the selection is cleared.
            if (response2 is Result.Success<*>) {
                // Only the ids the server reports as updated are removed locally; ids that failed
                // stay in the list.
                val ids = (response2.data as AssigneeUpdateUseCase.AssigneeUpdateResponse).successIds
                val currentAssignee = SessionPrefs.getUserAssigneeId(
                    filter.recordId.toString(), filter.ownerId.toString()
                )
                // The view is left alone when the new assignee is the current user, because the
                // records still match a "My ..." view.
                if (myActivityNames.contains(moduleView.name) && currentAssignee != assignee.assigneeId.toString()) {
                    val saveFilter = ModuleFilter(
                        filter.recordId,
                        0L,
                        filter.ownerId,
                        moduleView.module
                    )
                    saveFilter.viewId = moduleView.viewId.toString()
                    saveFilter.ids = ids
                    // The local delete runs on the IO dispatcher; `removeAndRefresh` switches back
                    // to Main for the reload.
                    withContext(Dispatchers.IO) {
                        removeAndRefresh(saveFilter, onSuccess)
                    }
                } else {
                    // Arguments: network flag false, keep the current list, fetch-all filter (page
                    // size 0). The lambda travels as `recall` and runs only after a count-1 page
                    // replaces the list.
                    refreshModuleByState(moduleView, false, false, true) {
                        // this gets called after updates complete
                        resetSelection()
                        onSuccess.invoke()
                    }
                }
            } else if (response2 is Result.Failure) {
                // The plural form follows how many ids are selected, for example one gives the
                // singular noun.
                val tag = AppConstants.instance.resources
                    .getQuantityString(R.plurals.multi_select_activities_placeholder, selectedIdCount)
                    .lowercase()
                showUpdateErrorMessage(response2, tag)
            }
        }
    }

    fun loadActivitiesForModule() {
        // `createFilter(false, …)` gives page size 50 and count 1, and each branch then overwrites
        // count with the number already loaded. With an empty list that number is 0, which takes
        // the merge path, so neither `loadingState` nor any callback is touched.
        val mFilter = createFilter(false, moduleView.module)
        viewModelScope.launch(){
            // Each next page starts after the records already loaded
            if (moduleView.name.contains("Activities")) {
                // getActivityCount is used as the offset. Example: with 100 records loaded, count
                // becomes 100, so the next 50 are merged and not replaced.
                mFilter.count = getActivityCount()
                fetchActivities(
                    mFilter,
                    NetworkUtils.isNetworkAvailable(),
                    isFirstPageAfterRefresh = false
                )
            } else if (moduleView.name.contains("Tasks")) {
                val taskFilter = toTasksFilter(mFilter)
                taskFilter.count = getActivityCount()
                fetchTasks(
                    taskFilter,
                    NetworkUtils.isNetworkAvailable(),
                    isFirstPageAfterRefresh = false
                )
            } else if (moduleView.name.contains("Events")) {
                val eventFilter = toEventsFilter(mFilter)
                eventFilter.count = getActivityCount()
                fetchEvents(eventFilter, NetworkUtils.isNetworkAvailable(), isFirstPageAfterRefresh = false)
            } else if (moduleView.name.contains("Calls")) {
                val callFilter = toCallsFilter(mFilter)
                callFilter.count = getActivityCount()
                fetchCalls(callFilter, NetworkUtils.isNetworkAvailable(), isFirstPageAfterRefresh = false)
            }
        }
    }

    /**
     * Keeps the selection order, and drops ids that have no record of that exact type in
     * `activities`, for example records removed by a reload.
     */
    private fun filterSelectedByType(type: String): List<String> {
        return selectedIds.value.filter { id ->
            activities.value.any { it.activityId == id && it.activityType == type }
        }
    }

    /**
     * Sends a layout-count request for the module, with id 0 and `ownerId` in the `createdTime`
     * slot. `onComplete` runs only on success; errors and progress are ignored, so the caller gets
     * no signal on failure.
     */
    fun markModuleRead(module: BaseModule, ownerId: Long, onComplete: () -> Unit) {
        val moduleData = TicketData(0L).apply {
            orgId = filter.recordId
            createdTime = ownerId
            this.module = module
        }
        val request = LoadLayoutCountUseCase.CountRequestValues(moduleData)
        useCaseHandler.run2(
            AppProviders.UseCaseProvider.createOnboardingUseCase(),
            request,
            object : BackgroundTask.TaskCallback<Any?> {
                override fun onProgress(percentage: Int) {}

                override fun onSuccess(response: Any?) {
                    onComplete()
                }

                override fun onError(error: ErrorResult?) {
                }
            })
    }

    /**
     * Reloads the given view. With `clearList` true, the list is emptied and `ReadyState` is
     * posted at once, before the coroutine starts. With `isFirstPage` true and
     * `isNetworkAvailable` true, the fetcher loads in two steps: local data first, then a network
     * page.
     */
    fun refreshModuleByState(
        moduleView: ModuleView,
        isNetworkAvailable: Boolean,
        clearList: Boolean = true,
        fetchAll: Boolean = false,
        isFirstPage: Boolean = false,
        onSuccess: () -> Unit = {}
    ) {
        if (clearList) {
            loadingStateMutable.value = ViewState.ReadyState
            activities.value = emptyList<ActivityRecord>()
        }

        viewModelScope.launch() {
            // Reset paging of the per-module filters
            resetFilters()

            // The passed view chooses the module, but `createFilter` still reads `viewId` from the
            // `moduleView` field, so the two should refer to the same view.
            val module = moduleView.module
            val mFilter = createFilter(fetchAll, module)

            fetchByModule(mFilter, isNetworkAvailable, isFirstPage, onSuccess)
        }
    }

    /**
     * The id is parsed with `toLong`, so an id that is not numeric throws `NumberFormatException`.
     * Any type other than `"Tasks"` or `"Events"` maps to calls. The record's `entityId` goes in
     * the `modifiedTime` slot.
     */
    fun buildActivityRequest(activity: ActivityRecord): TicketData {
        return TicketData(activity.activityId.toLong()).apply {
            orgId = filter.recordId
            createdTime = filter.ownerId
            module = when (activity.activityType) {
                "Tasks" -> BaseModule.TASKS
                "Events" -> BaseModule.EVENTS
                else -> BaseModule.CALLS
            }
            modifiedTime = activity.entityId
        }
    }

    /**
     * Runs only for a non-zero, non-empty id; otherwise nothing happens and neither callback
     * fires. On success it calls `onStart`, drops the record from the list in memory without a
     * reload, then calls `onSuccess`. On error only a toast is shown.
     */
    fun deleteActivity(activity: ActivityRecord, onStart: () -> Unit, onSuccess: () -> Unit) {
        if (isNotZeroOrEmpty(activity.activityId)) {
            val ticketData = TicketData(activity.activityId.toLong()).apply {
                orgId = filter.recordId
                createdTime = filter.ownerId
                module = when (activity.activityType) {
                    "Tasks" -> BaseModule.TASKS
                    "Events" -> BaseModule.EVENTS
                    else -> BaseModule.CALLS
                }
                // Unlike `buildActivityRequest`, this slot receives the base filter's `modifiedAt`
                // and not the record's `entityId`.
                modifiedTime = filter.modifiedAt
            }
            useCaseHandler.run2(
                requestFactory.deleteActivity(),
                DeleteRecordUseCase.RequestValues(ticketData, false),
                object : BackgroundTask.TaskCallback<Any?> {
                    override fun onProgress(percentage: Int) {}

                    override fun onSuccess(response: Any?) {
                        onStart()
                        activities.value = activities.value.filter { it.activityId != activity.activityId }
                        onSuccess()
                    }

                    override fun onError(error: ErrorResult?) {
                        // The type name is lowercased so that it reads mid-sentence, for example
                        // "call".
                        val typeName = AppConstants.instance.getString(
                            when (activity.activityType) {
                                "Tasks" -> R.string.common_task
                                "Events" -> R.string.common_event
                                else -> R.string.common_call
                            }
                        ).lowercase()
                        showToastMessage(
                            AppConstants.instance.getString(R.string.common_error_while_deleting_activity, typeName)
                        )
                    }
                })
        }
    }

    /**
     * Dispatches on the exact type string. A type outside `"Events"`, `"Tasks"` and `"Calls"` does
     * nothing and never calls `onSuccess`, although its id may already have been added to
     * `modifiedActivityIds`.
     */
    fun updateActivity(activity: ActivityRecord, onSuccess: () -> Unit) {
        // Remember records that leave a "My ..." view because they belong to someone else
        if (myActivityNames.contains(moduleView.name) && SessionPrefs.getUserAssigneeId(
                filter.recordId.toString(), filter.ownerId.toString()
            ) != activity.ownerId.toString()
        ) {
            // Repeated updates of the same record add its id again.
            modifiedActivityIds.add(activity.activityId)
        }
        when (activity.activityType) {
            "Events" -> updateEvent(activity.toModel(), onSuccess)
            "Tasks" -> updateTask(activity.toListModel(), onSuccess)
            "Calls" -> updateCall(activity.toDetailModel(), onSuccess)
        }
    }

    fun clearModifiedActivityIds() {
        modifiedActivityIds.clear()
    }

    /**
     * Writes the call's id and flag 16 into the shared `callsFilter` after clearing earlier flags;
     * `resetFilters` puts them back at the next refresh. A failure shows one of three messages by
     * error code. Success calls `onSuccess` first and then reloads from local data.
     */
    fun updateCall(call: Call2, onSuccess: () -> Unit) {
        callsFilter.entityId = call.callId.toLong()
        callsFilter.resetFlags()
        callsFilter.addFlags(16)

        viewModelScope.launch(){
            val response3 = useCaseExecutor.execute(
                requestFactory.getAddOrEditCall(),
                GetCallUseCase.RequestValue(callsFilter, call, true)
            )
            if (response3 is Result.Failure) {
                when (response3.error.errorCode) {
                    ErrorResponse.ErrorCode.PERMISSION_DENIED -> showToastResource(R.string.common_unauthorised)
                    ErrorResponse.ErrorCode.INVALID_DATA -> {
                        val message = AppConstants.instance.getString(
                            R.string.activity_update_locked_ticket_error,
                            AppConstants.instance.getString(R.string.common_call).lowercase()
                        )
                        showToastMessage(message)
                    }
                    else -> {
                        val message = AppConstants.instance.getString(
                            R.string.common_error_while_updating_activity,
                            AppConstants.instance.getString(R.string.common_call).lowercase()
                        )
                        showToastMessage(message)
                    }
                }
            } else {
                onSuccess.invoke()
                // Page size 0 and count 1, so the reloaded result replaces the list.
                val currentFilter = createFilter(true, moduleView.module)
                if (modifiedActivityIds.isNotEmpty()) {
                    // The first modified id goes in the second constructor slot, the one
                    // `createFilter` fills with `modifiedAt`. This local delete runs before the
                    // reload.
                    val saveFilter = ModuleFilter(
                        filter.recordId,
                        modifiedActivityIds[0].toLong(),
                        filter.ownerId,
                        moduleView.module
                    )
                    saveFilter.viewId = moduleView.viewId.toString()
                    withContext(Dispatchers.IO) {
                        removeAndReload(saveFilter, currentFilter)
                    }
                } else {
                    // With the network flag false and not a first page, `shouldRefresh` is false,
                    // so the reload reads only local data.
                    fetchByModule(currentFilter, false, false)
                }
            }
        }
    }

    /**
     * Same flow as `updateCall`, applied to the shared `eventsFilter` and the events edit use
     * case.
     */
    fun updateEvent(event: Event, onSuccess: () -> Unit) {
        eventsFilter.entityId = event.eventId.toLong()
        eventsFilter.resetFlags()
        eventsFilter.addFlags(16)
        viewModelScope.launch(){
            val response = useCaseExecutor.execute(
                requestFactory.getAddOrEditEvent(),
                SaveEventUseCase.RequestValue(eventsFilter, event, true)
            )
            if (response is Result.Failure) {
                when (response.error.errorCode) {
                    ErrorResponse.ErrorCode.PERMISSION_DENIED -> showToastResource(R.string.common_unauthorised)
                    ErrorResponse.ErrorCode.INVALID_DATA -> {
                        val message = AppConstants.instance.getString(
                            R.string.activity_update_locked_ticket_error,
                            AppConstants.instance.getString(R.string.common_event).lowercase()
                        )
                        showToastMessage(message)
                    }
                    else -> {
                        val message = AppConstants.instance.getString(
                            R.string.common_error_while_updating_activity,
                            AppConstants.instance.getString(R.string.common_event).lowercase()
                        )
                        showToastMessage(message)
                    }
                }
            } else {
                onSuccess.invoke()
                val currentFilter = createFilter(true, moduleView.module)
                if (modifiedActivityIds.isNotEmpty()) {
                    val saveFilter: ModuleFilter =
                        ModuleFilter(
                            filter.recordId,
                            modifiedActivityIds[0].toLong(),
                            filter.ownerId,
                            moduleView.module
                        )
                    saveFilter.viewId = moduleView.viewId.toString()

                    withContext(Dispatchers.IO){
                        removeAndReload(saveFilter, currentFilter)
                    }
                } else {
                    fetchByModule(currentFilter, false, false)
                }
            }
        }
    }

    /**
     * Sends a layout-count request for one module without waiting for it. Success, error and
     * progress are all ignored.
     */
    private fun requestModuleUpdate(assignEntitesModule: BaseModule) {
        val mFilter = TicketData(0L).apply {
            orgId = filter.recordId
            createdTime = filter.ownerId
            module = assignEntitesModule
        }
        val requestValue = LoadLayoutCountUseCase.CountRequestValues(mFilter)
        useCaseHandler.run2(
            AppProviders.UseCaseProvider.createOnboardingUseCase(),
            requestValue,
            object : BackgroundTask.TaskCallback<Any?> {
                override fun onProgress(percentage: Int) {}

                override fun onSuccess(response: Any?) {
                }

                override fun onError(error: ErrorResult?) {
                }
            })
    }

    /**
     * Skipped when the base filter's owner id is a zero id. Only events and tasks are requested.
     */
    fun requestModuleUpdate() {
        if (!SessionPrefs.isZeroId(filter.ownerId)) {
            requestModuleUpdate(BaseModule.EVENTS)
            requestModuleUpdate(BaseModule.TASKS)
        }
    }

    /**
     * True only when every selected id matches an editable record in the list, either by
     * `isEditable` or `isEditableTeam`. An id missing from the list counts as not editable. An
     * empty selection returns true, because 0 equals 0.
     */
    fun areAllSelectedEditable(): Boolean {
        val selectedItems = selectedIds.value.filter { id ->
            activities.value.any { a ->
                a.activityId == id && (ActivityConverter.isEditable(a) || ActivityConverter.isEditableTeam(a))
            }
        }
        return selectedItems.size == selectedIds.value.size
    }

    /**
     * Runs two mass updates on the same call filter, one after the other: team first, then owner.
     * A null team or assignee id is sent as an empty string. If the team update fails, the owner
     * update is not attempted, and the selection is cleared by `showUpdateErrorMessage`.
     */
    private fun assignCalls(
        assignee: Assignee, callIds: List<String>, onSuccess: () -> Unit
    ) {
        val tId: String = assignee.teamId ?: ""
        val aId: String = assignee.assigneeId ?: ""

        // Build filter for selected call IDs
        val callsFilter = ModuleFilter(
            filter.recordId, 0L, filter.ownerId, Module.CALLS
        ).apply {
            ids = callIds
        }

        // Prepare update request for Teams
        val reqTeams = AssignCallsUseCase.RequestValue(
            callsFilter, false,
            "teamId",
            tId,
            assignee
        )

        // Prepare update request for owner
        val reqOwner = AssignCallsUseCase.RequestValue(
            callsFilter, false,
            "ownerId",
            aId,
            assignee
        )
        // Singular for exactly one id, plural otherwise; for example three calls give "calls".
        val tag =
            if (callIds.size == 1) AppConstants.instance.getString(R.string.common_call)
                .lowercase()

            else AppConstants.instance.getString(R.string.common_calls).lowercase()

        viewModelScope.launch {

            val teamResult = useCaseExecutor.execute(AppProviders.UseCaseProvider.provideMassUpdateCalls(), reqTeams)
            if (teamResult is Result.Failure) {
                showUpdateErrorMessage(teamResult,tag)
                return@launch
            }
            val result = useCaseExecutor.execute(AppProviders.UseCaseProvider.provideMassUpdateCalls(), reqOwner)
            if (result is Result.Failure) {
                showUpdateErrorMessage(result,tag)
            } else {
                // Only the owner update's `successIds` decide which records are removed locally.
                val response = result as Result.Success<AssignCallsUseCase.ResponseValue>
                val ids = response.data.successIds
                val currentAssignee = SessionPrefs.getUserAssigneeId(
                    filter.recordId.toString(),
                    filter.ownerId.toString()
                )
                // Compared with `aId`, so a null assignee id compares as an empty string.
                if (myActivityNames.contains(moduleView.name) && currentAssignee != aId) {
                    val saveFilter = ModuleFilter(
                        filter.recordId, 0L, filter.ownerId, moduleView.module
                    )
                    saveFilter.viewId = moduleView.viewId.toString()
                    saveFilter.ids = ids
                    withContext(Dispatchers.IO) {
                        removeAndRefresh(saveFilter, onSuccess)
                    }
                } else {
                    refreshModuleByState(moduleView, false, false, true) {
                        // this gets called after updates complete
                        resetSelection()
                        onSuccess.invoke()
                    }
                }
            }
        }
    }

    /**
     * `PERMISSION_DENIED` gets its own toast; every other code uses the generic update message
     * built with `tag`. The selection is reset in both cases, so after a failed assign nothing
     * stays selected.
     */
    private fun showUpdateErrorMessage(errorResponse : Result.Failure, tag: String) {
        when (errorResponse.error.errorCode) {
            ErrorResponse.ErrorCode.PERMISSION_DENIED -> {
                showToastResource(R.string.common_unauthorised)
            }
            else -> {
                val message = AppConstants.instance.getString(
                    R.string.common_error_while_updating_activity,
                    tag
                )
                showToastMessage(message)
            }
        }
        resetSelection()
    }

    /**
     * Same two-step team-then-owner update as `assignCalls`, written with nested branches instead
     * of early returns. The plural tag uses the all-events string.
     */
    private fun assignEvents(
        assignee: Assignee, eventIds: List<String>, onSuccess: () -> Unit
    ) {
        val tId: String = assignee.teamId ?: ""
        val aId: String = assignee.assigneeId ?: ""

        // Build filter for selected event IDs
        val eventsFilter = ModuleFilter(
            filter.recordId, 0L, filter.ownerId, Module.EVENTS
        ).apply {
            ids = eventIds
        }

        // Teams update
        val reqTeams = UpdateEventsUseCase.RequestValue(
            eventsFilter, false, "teamId", tId, assignee
        )

        // Owner update
        val reqOwner = UpdateEventsUseCase.RequestValue(
            eventsFilter, false, "ownerId", aId, assignee
        )
        val tag =
            if (eventIds.size == 1) AppConstants.instance.getString(R.string.common_event)
                .lowercase()

            else AppConstants.instance.getString(R.string.common_all_events).lowercase()

        viewModelScope.launch {

            val teamResult = useCaseExecutor.execute(AppProviders.UseCaseProvider.provideMassUpdateEvents(), reqTeams)
            if (teamResult is Result.Failure) {
                showUpdateErrorMessage(teamResult,tag)
            } else {
                val successData = useCaseExecutor.execute(AppProviders.UseCaseProvider.provideMassUpdateEvents(), reqOwner)
                if (successData is Result.Failure) {
                    showUpdateErrorMessage(successData,tag)
                } else {
                    val response = successData as Result.Success<UpdateEventsUseCase.ResponseValue>
                    val ids = response.data.successIds
                    val currentAssignee = SessionPrefs.getUserAssigneeId(
                        filter.recordId.toString(), filter.ownerId.toString()
                    )
                    if (myActivityNames.contains(
                            moduleView.name
                        ) && currentAssignee != aId
                    ) {
                        val saveFilter = ModuleFilter(
                            filter.recordId, 0L, filter.ownerId, moduleView.module
                        )
                        saveFilter.viewId = moduleView.viewId.toString()
                        saveFilter.ids = ids
                        withContext(Dispatchers.IO) {
                            removeAndRefresh(saveFilter, onSuccess)
                        }
                    } else {
                        refreshModuleByState(moduleView, false, false, true) {
                            // this gets called after updates complete
                            resetSelection()
                            onSuccess.invoke()
                        }
                    }
                }
            }
        }
    }

    /**
     * Same two-step team-then-owner update for tasks, with named parameters. A team failure stops
     * the owner update.
     */
    private fun assignTasks(assignee: Assignee, taskIds: List<String>, onSuccess: () -> Unit) {
        val tId: String = assignee.teamId ?: ""
        val aId: String = assignee.assigneeId ?: ""

        // Build filter for selected task IDs
        val tasksFilter = ModuleFilter(filter.recordId, 0L, filter.ownerId, Module.TASKS).apply {
            ids = taskIds
        }

        // Teams update
        val reqTeams = MassUpdateTaskRequest.TaskParams(
            filter = tasksFilter,
            isActivityEvent = false,
            key = "teamId",
            value = tId,
            assignee = assignee
        )

        // Owner update
        val reqOwner = MassUpdateTaskRequest.TaskParams(
            filter = tasksFilter,
            isActivityEvent = false,
            key = "ownerId",
            value = aId,
            assignee = assignee
        )
        val tag =
            if (taskIds.size == 1) AppConstants.instance.getString(R.string.common_task)
                .lowercase()

            else AppConstants.instance.getString(R.string.common_all_tasks).lowercase()
        viewModelScope.launch {
            // first call (Teams)
            val teamResult = useCaseExecutor.execute(AppProviders.UseCaseProvider.provideMassUpdateTasks(), reqTeams)

            if (teamResult is Result.Failure) {
                showUpdateErrorMessage(teamResult,tag)
                return@launch
            }
            val ownerResult = useCaseExecutor.execute(AppProviders.UseCaseProvider.provideMassUpdateTasks(), reqOwner)

            if (ownerResult is Result.Failure) {
                showUpdateErrorMessage(ownerResult,tag)
                return@launch
            } else {
                val successResponse = ownerResult as Result.Success<MassUpdateTaskRequest.ResponseValue>
                val ids = successResponse.data.successIds
                val currentAssignee = SessionPrefs.getUserAssigneeId(
                    filter.recordId.toString(), filter.ownerId.toString()
                )
                if (myActivityNames.contains(moduleView.name) && currentAssignee != aId
                ) {
                    val saveFilter = ModuleFilter(
                        filter.recordId, 0L, filter.ownerId, moduleView.module
                    )
                    saveFilter.viewId = moduleView.viewId.toString()
                    saveFilter.ids = ids
                    withContext(Dispatchers.IO) {
                        removeAndRefresh(saveFilter, onSuccess)
                    }
                } else {
                    refreshModuleByState(moduleView, false, false, true) {
                        // this gets called after updates complete
                        resetSelection()
                        onSuccess.invoke()
                    }
                }
            }
        }
    }

    // Drops the given records from the local store and reloads the current view
    private suspend fun removeAndRefresh(removeFilter: ModuleFilter, onSuccess: () -> Unit) {
        // The delete finishes before the reload starts, so the reload reads a store that no longer
        // holds those records.
        dataStore.deleteMatching(removeFilter)
        // Switches to Main because the reload writes `LiveData.value`, which must be set on the
        // main thread, and launches in `viewModelScope`.
        withContext(Dispatchers.Main) {
            refreshModuleByState(moduleView, false, false, true) {
                resetSelection()
                onSuccess()
            }
        }
    }

    // Drops the given records from the local store and loads the current view again
    private suspend fun removeAndReload(removeFilter: ModuleFilter, refreshFilter: ModuleFilter) {
        // Unlike `removeAndRefresh`, neither the selection nor a callback is touched.
        dataStore.deleteMatching(removeFilter)
        withContext(Dispatchers.Main) {
            fetchByModule(refreshFilter, false, false)
        }
    }

    /**
     * Shares its paging logic with the events, tasks and activities fetchers. A count of 1
     * replaces the list, and any other count merges into it. When `isFirstPageAfterRefresh` and
     * the network flag are both true, the first call reads local data and then calls itself once
     * with count 1 and a network refresh. The nested call passes false, so recursion is at most
     * one level deep.
     */
    private suspend fun fetchCalls(
        callFilter: ModuleFilter,
        isNetworkAvailable: Boolean,
        isFirstPageAfterRefresh: Boolean,
        recall: () -> Unit = {}
    ) {
        // For example, flag true on a first page gives false, so local data is read first. Flag
        // true on a later page gives true, and flag false always gives false.
        val shouldRefresh = isNetworkAvailable && !isFirstPageAfterRefresh

        val response = useCaseExecutor.execute(
            requestFactory.getCalls(),
            GetCallsUseCase.RequestValue(callFilter, shouldRefresh)
        )

        // On failure the list and `hasMore` stay as they were; a toast is chosen by error code,
        // and the loading flag is cleared.
        if (response !is Result.Success<*>) {
            // The cast assumes that any result other than success is a `Failure`.
            when ((response as Result.Failure).error.errorCode) {
                ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> {
                    showToastResource(R.string.common_no_network_connection)
                }
                ErrorResponse.ErrorCode.PERMISSION_DENIED -> {
                    showToastResource(R.string.common_unauthorised)
                }
                else -> {
                    val message = AppConstants.instance.getString(
                        R.string.error_while_loading_activity,
                        AppConstants.instance.getString(R.string.common_calls).lowercase()
                    )
                    showToastMessage(message)
                }
            }
            isLoadingState.value = false
            return
        }

        val resultValues = response.data as GetCallsUseCase.ResponseValue
        // Example: a page of 50 sets true and a page of 49 sets false. A full final page therefore
        // leaves true until the next, empty page arrives.
        hasMore = resultValues.callsList.size >= 50

        // The result is skipped only on the local first step, while online both by flag and by a
        // live check, when the local result is empty. Example: opening with an empty cache while
        // online shows nothing yet and lets the network step fill the list.
        if (!isFirstPageAfterRefresh || !isNetworkAvailable || !NetworkUtils.isNetworkAvailable() || resultValues.callsList.isNotEmpty()) {
            val activityList = resultValues.callsList.map { CallConverter.toDmCall(it) }
            // count 1 marks a first page, which replaces the list. Any other value is a paging
            // offset, and that page is merged into the loaded records.
            if (callFilter.count == 1) {
                activities.value = if (resultValues.callsList.isEmpty()) {
                    emptyList()
                } else {
                    activityList
                }
                loadingStateMutable.value = ViewState.LoadingState
                // The callback runs after the list is replaced, so callers that reset the
                // selection see the new data. It is never called on the merge path.
                recall()
            } else {
                // `union` keeps the loaded records first and drops new ones equal to an existing
                // record; how records compare depends on their types' `equals`.
                activities.value = activities.value.union(activityList).toList()
            }

            if (isNetworkAvailable || !isNetworkAvailable || !isFirstPageAfterRefresh) {
                isLoadingState.value = false
            }
        }

        // Ends here for paging calls, for offline first loads, and for the nested network call.
        if (!isFirstPageAfterRefresh || !isNetworkAvailable) return

        // A live check, separate from the flag, because the connection may have dropped since the
        // caller checked it.
        if (!NetworkUtils.isNetworkAvailable()) {
            showToastResource(R.string.common_no_network_connection)
            return
        }

        // Stays true until the nested call applies its page or fails.
        isLoadingState.value = true
        // A copy is used so the caller's filter keeps its count. Unlike the to...Filter helpers,
        // copyFilter does not carry entityId over.
        val newFilter = copyFilter(callFilter)
        newFilter.count = 1
        // `recall` is not passed on, so the caller's callback runs only from the local step, and
        // not at all when that step was skipped.
        fetchCalls(newFilter, isNetworkAvailable, false)
    }

    /**
     * `ACTIVITY` filters go through unchanged. Task, event and call filters are rebuilt for their
     * module, copying count, type, entity id, selection mask and view id, but not
     * `relatedModuleName`. Any other module does nothing, so its callback never runs.
     */
    suspend fun fetchByModule(
        moduleFilter: ModuleFilter,
        isNetworkAvailable: Boolean,
        isFirstPageAfterRefresh: Boolean,
        recall: () -> Unit = {}
    ) {
        when (moduleFilter.module) {
            Module.ACTIVITY -> fetchActivities(moduleFilter, isNetworkAvailable, isFirstPageAfterRefresh, recall)
            Module.TASKS -> fetchTasks(toTasksFilter(moduleFilter), isNetworkAvailable, isFirstPageAfterRefresh, recall)
            Module.EVENTS -> fetchEvents(toEventsFilter(moduleFilter), isNetworkAvailable, isFirstPageAfterRefresh, recall)
            Module.CALLS -> fetchCalls(toCallsFilter(moduleFilter), isNetworkAvailable, isFirstPageAfterRefresh, recall)
            else -> Unit
        }
    }

    /**
     * Same paging and two-step flow as `fetchCalls`, for events, which become list records through
     * `toRecords`.
     */
    private suspend fun fetchEvents(
        eventFilter: ModuleFilter,
        isNetworkAvailable: Boolean,
        isFirstPageAfterRefresh: Boolean,
        recall: () -> Unit = {}
    ) {
        val shouldRefresh = isNetworkAvailable && !isFirstPageAfterRefresh

        val response = useCaseExecutor.execute(
            requestFactory.getEvents(),
            ListEventsUseCase.RequestValue(eventFilter, shouldRefresh)
        )

        if (response !is Result.Success<*>) {
            when ((response as Result.Failure).error.errorCode) {
                ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> {
                    showToastResource(R.string.common_no_network_connection)
                }
                ErrorResponse.ErrorCode.PERMISSION_DENIED -> {
                    showToastResource(R.string.common_unauthorised)
                }
                else -> {
                    val message = AppConstants.instance.getString(
                        R.string.error_while_loading_activity,
                        AppConstants.instance.getString(R.string.common_all_events).lowercase()
                    )
                    showToastMessage(message)
                }
            }
            isLoadingState.value = false
            return
        }

        val resultValues = response.data as ListEventsUseCase.ResponseValue
        // Uses the same 50-item threshold as the other fetchers.
        hasMore = resultValues.eventsList.size >= 50

        // The same skip rule as in `fetchCalls`: only an empty local first page while online is
        // left unapplied.
        if (!isFirstPageAfterRefresh || !isNetworkAvailable || !NetworkUtils.isNetworkAvailable() || resultValues.eventsList.isNotEmpty()) {
            if (eventFilter.count == 1) {
                activities.value = if (resultValues.eventsList.isEmpty()) {
                    emptyList()
                } else {
                    toRecords(resultValues.eventsList)
                }
                loadingStateMutable.value = ViewState.LoadingState
                recall()
            } else {
                activities.value =
                    activities.value.union(toRecords(resultValues.eventsList)).toList()
            }

            if (isNetworkAvailable || !isNetworkAvailable || !isFirstPageAfterRefresh) {
                isLoadingState.value = false
            }
        }

        if (!isFirstPageAfterRefresh || !isNetworkAvailable) return

        if (!NetworkUtils.isNetworkAvailable()) {
            showToastResource(R.string.common_no_network_connection)
            return
        }

        isLoadingState.value = true
        val newFilter = copyFilter(eventFilter)
        newFilter.count = 1
        // One nested network call with count 1; the caller's callback is not passed on.
        fetchEvents(newFilter, isNetworkAvailable, false)
    }

    private fun toRecords(events: List<Event>): List<ActivityRecord> =
        events.map { it.toRecord() }

    /**
     * Same paging and two-step flow, for the combined activity list; records arrive ready to use
     * with no conversion. The error message's plural follows the number of records currently
     * loaded.
     */
    private suspend fun fetchActivities(
        activitiesFilter: ModuleFilter,
        isNetworkAvailable: Boolean,
        isFirstPageAfterRefresh: Boolean,
        recall: () -> Unit = {}
    ) {
        val shouldRefresh = isNetworkAvailable && !isFirstPageAfterRefresh

        val requestState = FetchActivitiesUseCase2.RequestValue(activitiesFilter, shouldRefresh)
        val response = useCaseExecutor.execute(
            requestFactory.getActivities(),
            requestState
        )

        if (response !is Result.Success) {
            when ((response as Result.Failure).error.errorCode) {
                ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> {
                    showToastResource(R.string.common_no_network_connection)
                }
                ErrorResponse.ErrorCode.PERMISSION_DENIED -> {
                    showToastResource(R.string.common_unauthorised)
                }
                else -> {
                    val message = AppConstants.instance.getString(
                        R.string.error_while_loading_activity,
                        AppConstants.instance.resources
                            .getQuantityString(R.plurals.multi_select_activities_placeholder, getActivityCount())
                            .lowercase()
                    )
                    showToastMessage(message)
                }
            }
            isLoadingState.value = false
            return
        }

        val result = response.data
        // Uses the same 50-item threshold as the other fetchers.
        this@ActivityListViewModel.hasMore = result.activityList.size >= 50
        if (!isFirstPageAfterRefresh || !isNetworkAvailable || !NetworkUtils.isNetworkAvailable() || result.activityList.isNotEmpty()) {
            val newActivities = result.activityList
            if (activitiesFilter.count == 1) {
                activities.value =
                    (if (result.activityList.isEmpty()) {
                        emptyList()
                    } else {
                        newActivities
                    })
                loadingStateMutable.value = ViewState.LoadingState
                recall()
            } else {
                activities.value = activities.value.union(newActivities).toList()
            }

            if (isNetworkAvailable || !isNetworkAvailable || !isFirstPageAfterRefresh) {
                isLoadingState.value = false
            }
        }

        // Unlike `fetchCalls`, the offline case ends in the `else` branch instead of with an early
        // return; the result is the same.
        if (!isFirstPageAfterRefresh || !isNetworkAvailable) return

        if (!NetworkUtils.isNetworkAvailable()) {
            showToastResource(R.string.common_no_network_connection)
        } else {
            isLoadingState.value = true
            val newFilter = copyFilter(activitiesFilter)
            newFilter.count = 1
            fetchActivities(newFilter, isNetworkAvailable, false)
        }
    }

    /**
     * Same paging and two-step flow, for tasks, each mapped with `toTaskModel` before it is shown.
     */
    private suspend fun fetchTasks(
        taskFilter: ModuleFilter,
        isNetworkAvailable: Boolean,
        isFirstPageAfterRefresh: Boolean,
        recall: () -> Unit = {}
    ) {
        val shouldRefresh = isNetworkAvailable && !isFirstPageAfterRefresh

        val requestState = GetTaskListUseCase.RequestValue(taskFilter, shouldRefresh)
        val response = useCaseExecutor.execute(
            requestFactory.getTasks(),
            requestState
        )

        if (response !is Result.Success<*>) {
            when ((response as Result.Failure).error.errorCode) {
                ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> {
                    showToastResource(R.string.common_no_network_connection)
                }
                ErrorResponse.ErrorCode.PERMISSION_DENIED -> {
                    showToastResource(R.string.common_unauthorised)
                }
                else -> {
                    val message = AppConstants.instance.getString(
                        R.string.error_while_loading_activity,
                        AppConstants.instance.getString(R.string.common_all_tasks).lowercase()
                    )
                    showToastMessage(message)
                }
            }
            isLoadingState.value = false
            return
        }

        val result = response.data as GetTaskListUseCase.ResponseValue
        this@ActivityListViewModel.hasMore = result.taskList.size >= 50

        if (!isFirstPageAfterRefresh || !isNetworkAvailable || !NetworkUtils.isNetworkAvailable() || result.taskList.isNotEmpty()) {
            val newActivities = result.taskList.map { it.toTaskModel() }

            if (taskFilter.count == 1) {
                activities.value =
                    if (result.taskList.isEmpty()) {
                        emptyList()
                    } else {
                        newActivities
                    }
                loadingStateMutable.value = ViewState.LoadingState
                recall()
            } else {
                activities.value = activities.value.union(newActivities).toList()
            }

            if (isNetworkAvailable || !isNetworkAvailable || !isFirstPageAfterRefresh) {
                isLoadingState.value = false
            }
        }

        if (!isFirstPageAfterRefresh || !isNetworkAvailable) return

        if (!NetworkUtils.isNetworkAvailable()) {
            showToastResource(R.string.common_no_network_connection)
        } else {
            isLoadingState.value = true
            val newFilter = copyFilter(taskFilter)
            newFilter.count = 1
            fetchTasks(newFilter, isNetworkAvailable, false)
        }
    }

    /**
     * Lets callers check before calling methods that read `moduleView`, which would otherwise
     * throw.
     */
    fun isModuleViewSet(): Boolean = this::moduleView.isInitialized

    /**
     * True when at least one selected id matches an editable record. An empty selection gives
     * false, unlike `areAllSelectedEditable`, which returns true.
     */
    fun hasEditableSelection(): Boolean {
        return selectedIds.value.any { id ->
            activities.value.any { it.activityId == id && (ActivityConverter.isEditable(it) || ActivityConverter.isEditableTeam(it)) }
        }
    }

    /**
     * Sets the task id and flag 16 on the shared `tasksFilter`, as the call and event updates do.
     * On success it always reloads from local data and ignores `modifiedActivityIds`, so no record
     * is removed locally.
     */
    fun updateTask(task: TaskModel, onSuccess: () -> Unit) {
        // Set filter for the task
        tasksFilter.entityId = task.taskId.toLong()
        tasksFilter.resetFlags()
        tasksFilter.addFlags(16)

        val requestValues = EditTaskUseCase.RequestValue(
            tasksFilter,
            task,
            true
        )
        viewModelScope.launch(){
            useCaseExecutor.execute(requestFactory.getAddOrEditTask(), requestValues).also { taskResult ->
                if (taskResult is Result.Success<*>) {
                    onSuccess.invoke()
                    // The reload runs in a new coroutine that goes to IO and back to Main, so the
                    // outer coroutine ends without waiting for it.
                    viewModelScope.launch(Dispatchers.IO) {
                        withContext(Dispatchers.Main) {
                            fetchByModule(createFilter(true, moduleView.module), false, false)
                        }
                    }
                } else if (taskResult is Result.Failure) {

                    when (taskResult.error.errorCode) {

                        ErrorResponse.ErrorCode.PERMISSION_DENIED -> {
                            showToastResource(R.string.common_unauthorised)
                        }

                        ErrorResponse.ErrorCode.INVALID_DATA -> {
                            val message = AppConstants.instance.getString(
                                R.string.activity_update_locked_ticket_error,
                                AppConstants.instance.getString(R.string.common_task).lowercase()
                            )
                            showToastMessage(message)
                        }

                        else -> {
                            val message = AppConstants.instance.getString(
                                R.string.common_error_while_updating_activity,
                                AppConstants.instance.getString(R.string.common_task).lowercase()
                            )
                            showToastMessage(message)
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes a string resource id and shows it through the error-toast helper.
     */
    private fun showToastResource(message: Int) {
        AttachmentUtils.instance.showErrorToast(message)
    }

    /**
     * Takes text that is already formatted and shows it as a plain toast.
     */
    private fun showToastMessage(message: String) {
        AttachmentUtils.instance.showToast(message)
    }

    /**
     * Copies the base filter's ids, `modifiedAt` and `relatedModuleName` into a new filter for
     * `module`. Example: refresh true gives type 0, count 1, entity 0. When `modifiedAt` is 0 the
     * view id comes from `moduleView`; otherwise it is empty.
     */
    private fun createFilter(refresh: Boolean, module: Module): ModuleFilter {
        val moduleFilter = ModuleFilter(
            filter.recordId,
            filter.modifiedAt,
            filter.ownerId,
            module,
            relatedModuleName = filter.relatedModuleName
        )

        // A refresh or fetch-all request sets the page size (type) to 0 instead of 50. count 1
        // makes the result replace the list.
        moduleFilter.type = if (refresh) 0 else 50
        moduleFilter.count = 1
        moduleFilter.entityId = 0L
        // A record's activities (the filter names the record) are read through the record, not the view.
        moduleFilter.viewId = if (filter.modifiedAt == 0L) moduleView.viewId.toString() else ""
        return moduleFilter
    }

    /**
     * `toEventsFilter`, `toTasksFilter` and `toCallsFilter` differ only in their module. Each
     * keeps paging, entity id, selection mask and view id.
     */
    private fun toEventsFilter(currentFilter: ModuleFilter): ModuleFilter {
        val newFilter = ModuleFilter(
            currentFilter.recordId,
            currentFilter.modifiedAt,
            currentFilter.ownerId,
            Module.EVENTS
        ).apply {
            count = currentFilter.count
            type = currentFilter.type
            entityId = currentFilter.entityId
            selectionMask = currentFilter.selectionMask
            viewId = currentFilter.viewId
        }
        return newFilter
    }

    private fun toTasksFilter(currentFilter: ModuleFilter): ModuleFilter {
        val newFilter  = ModuleFilter(
            currentFilter.recordId,
            currentFilter.modifiedAt,
            currentFilter.ownerId,
            Module.TASKS
        ).apply {
            count = currentFilter.count
            type = currentFilter.type
            entityId = currentFilter.entityId
            selectionMask = currentFilter.selectionMask
            viewId = currentFilter.viewId
        }
        return newFilter
    }

    private fun toCallsFilter(currentFilter: ModuleFilter): ModuleFilter {
        val newFilter = ModuleFilter(
            currentFilter.recordId,
            currentFilter.modifiedAt,
            currentFilter.ownerId,
            Module.CALLS
        ).apply {
            count = currentFilter.count
            type = currentFilter.type
            entityId = currentFilter.entityId
            selectionMask = currentFilter.selectionMask
            viewId = currentFilter.viewId
        }
        return newFilter
    }

    /**
     * Keeps the module and `relatedModuleName`, which the per-type conversions do not copy.
     */
    private fun copyFilter(filter: ModuleFilter): ModuleFilter {
        val newFilter = ModuleFilter(
            filter.recordId,
            filter.modifiedAt,
            filter.ownerId,
            filter.module,
            relatedModuleName = filter.relatedModuleName
        ).apply {
            selectionMask = filter.selectionMask
            type = filter.type
            count = filter.count
            viewId = filter.viewId
        }
        return newFilter
    }

    /**
     * Sends one delete request with the module set to `ACTIVITY` and every selected id, whatever
     * the view. On failure a toast uses the view's plural noun and the selection is kept. On
     * success the ids are removed locally and the view is reloaded; `removeAndRefresh` then resets
     * the selection and calls `onSuccess`.
     */
    fun deleteSelectedActivities(onSuccess: () -> Unit){
        val deleteFilter = ModuleFilter(
            filter.recordId, 0L, filter.ownerId, Module.ACTIVITY
        )
        deleteFilter.ids = selectedIds.value
        viewModelScope.launch(){
            val result2 = useCaseExecutor.execute(deleteActivitiesUseCase, DeleteActivitiesUseCase.RequestValues(deleteFilter))
            if(result2 is Result.Failure){
                // Any module outside the four listed falls back to the generic activities plural.
                val pluralsId = when (moduleView.module) {
                    Module.ACTIVITY -> R.plurals.multi_select_activities_placeholder
                    Module.CALLS -> R.plurals.multi_select_calls_placeholder
                    Module.TASKS -> R.plurals.multi_select_tasks_placeholder
                    Module.EVENTS -> R.plurals.multi_select_events_placeholder
                    else -> R.plurals.multi_select_activities_placeholder
                }
                val moduleName = AppConstants.instance
                    .resources
                    .getQuantityString(
                        pluralsId,
                        selectedCount.value ?: 1
                    ).lowercase()

                val message = AppConstants.instance.getString(
                    R.string.common_error_while_deleting_activity,
                    moduleName
                )
                showToastMessage(message)
            }else {
                val saveFilter = ModuleFilter(
                    filter.recordId, 0L, filter.ownerId, moduleView.module
                )
                saveFilter.viewId = moduleView.viewId.toString()
                saveFilter.ids = selectedIds.value

                withContext(Dispatchers.IO) {
                    removeAndRefresh(saveFilter, onSuccess)
                }
            }
        }
    }

    /**
     * Builds a new list and assigns it, so Compose sees a changed value; editing the list in place
     * would not be observed. `postValue` posts asynchronously, and when several posts are queued
     * before they are delivered, only the latest value reaches observers.
     */
    fun toggleSelection(activityId: String) {
        if (selectedIds.value.contains(activityId)) {
            val updated = selectedIds.value.toMutableList()
            updated.remove(activityId)
            selectedIds.value = updated
            if (selectedIds.value.isEmpty()) hasSelectionMutable.postValue(false)
        } else {
            val updated = selectedIds.value.toMutableList()
            updated.add(activityId)
            selectedIds.value = updated
            if (selectedIds.value.size == 1) hasSelectionMutable.postValue(true)
        }
        selectedCountMutable.postValue(selectedIdCount)
    }

    /**
     * Called after every successful assign and reload, and from `showUpdateErrorMessage`.
     */
    fun resetSelection() {
        selectedIds.value = emptyList()
        selectedCountMutable.postValue(selectedIdCount)
        hasSelectionMutable.postValue(false)
    }

    /**
     * Finds the layout field named `"status"` and returns the first of its values whose mapped
     * property is `"Completed"` when the flag is true, or `"Open"` when it is false. Example:
     * values `[A, B]` with `B` mapped to `"Open"` and the flag false returns `B`. It returns null
     * when there is no such field, the values are empty, or no value matches.
     */
    fun findStatusField(layout: RecordLayout, hasUserDisabledInstancePermissions: Boolean): String? {

        var statusValues: List<String>? = null
        // Iterate through sections to find the "status" field
        for (section in layout.fields) {
            for (field in section.fields) {
                // The `break` leaves only the inner loop, so a status field in a later section
                // replaces one found earlier.
                if (field.apiName == "status") {
                    // An unchecked cast; if the values are not strings, this does not fail here
                    // but fails later, when an element is read.
                    statusValues = field.values as List<String>?
                    break
                }
            }
        }

        // Return the matching status value if found
        if (statusValues != null && !statusValues.isEmpty() && layout.properties != null) {
            for (statusValue in statusValues) {
                if (hasUserDisabledInstancePermissions) {
                    if (layout.properties?.get(statusValue) == "Completed") {
                        return statusValue
                    }
                } else if (layout.properties?.get(statusValue) == "Open") {
                    return statusValue
                }
            }
        }

        return null // Return null if no matching status value was found
    }

    /**
     * Must run before any load or action, because it sets `filter` and creates the three per-type
     * filters with page size 50, count 1 and entity 0. Calling it again replaces them and drops
     * any in-place changes.
     */
    fun applyFilter(filter: ModuleFilter) {
        this@ActivityListViewModel.filter = filter
        tasksFilter = ModuleFilter(
            filter.recordId,
            filter.modifiedAt,
            filter.ownerId,
            Module.TASKS
        ).apply {
            type = 50
            count = 1
            entityId = 0L
        }
        eventsFilter = ModuleFilter(
            filter.recordId,
            filter.modifiedAt,
            filter.ownerId,
            Module.EVENTS
        ).apply {
            type = 50
            count = 1
            entityId = 0L
        }
        callsFilter = ModuleFilter(
            filter.recordId,
            filter.modifiedAt,
            filter.ownerId,
            Module.CALLS
        ).apply {
            type = 50
            count = 1
            entityId = 0L
        }
        // Org settings arrive through a callback, so `subscription` may still be null when this
        // method returns. Errors and cancellation leave it unchanged.
        OrgPermissionCache.getOrgSettings(filter.recordId.toString(), object : ResultCallback<OrgLevelPreferences> {
            override fun onResult(data: OrgLevelPreferences?) {
                subscription = data?.permissions()
            }

            override fun onError(e: ErrorResult?) {}

            override fun onCancel() {}
        })
    }

    /**
     * Puts back every field that single-record updates change on the per-type filters; it is run
     * at the start of each `refreshModuleByState` coroutine.
     */
    private fun resetFilters() {
        tasksFilter.entityId = 0L
        tasksFilter.type = 50
        tasksFilter.count = 1
        tasksFilter.resetFlags()

        eventsFilter.entityId = 0L
        eventsFilter.type = 50
        eventsFilter.count = 1
        eventsFilter.resetFlags()

        callsFilter.entityId = 0L
        callsFilter.type = 50
        callsFilter.count = 1
        callsFilter.resetFlags()
    }
}
