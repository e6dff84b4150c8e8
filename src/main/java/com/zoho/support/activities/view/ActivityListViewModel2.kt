/*
 * Loads and edits the activity list that a screen shows. Combined activities, tasks, events and
 * calls are fetched through use cases and published in the Compose state activityList, where a
 * page either replaces the list or is merged into it, depending on the filter's count. applyFilter
 * must run first, because it sets the lateinit base filter and the three per-module filters that
 * createFilter, resetAllFilters and the update methods read. A public loader builds a ModuleFilter
 * from the text in filterLiveData, loadByModule routes it to one loadX method, and handleItems
 * publishes the rows and, for a cache-then-server load, repeats the request once. Completing or
 * editing an activity sends the change through an edit use case and then reloads the first page.
 */
package com.zoho.support.activities.view

import app.activity.FetchActivitiesUseCase2
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.ErrorResult
import app.base.TicketData
import app.call.Call2
import app.call.CallConverter
import calls.assign.GetCallUseCase
import calls.assign.GetCallsUseCase
import com.zoho.support.R
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.isEmpty2
import com.zoho.support.util.isNotEmpty
import com.zoho.support.util.isNotZeroOrEmpty
import app.event.Event
import app.eventusecase.ListEventsUseCase
import app.eventusecase.SaveEventUseCase
import app.form.RecordLayout
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.provider.TaskRunner
import ids.IdUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import layout2.LoadLayoutCountUseCase
import layout2.TicketLoader
import ai.result.ModuleFilter
import ai.result.Result2
import network.NetworkUtils
import activitydetail.EventsUseCaseProvider
import app.activity2.ActivityRecord
import record.toCall
import record.toTask
import app.mapping.ActivitiesRepository
import app.content.TaskMappers
import app.content.TaskModel
import app.tasks.usecase.EditTaskUseCase
import app.tasks.usecase.GetTaskListUseCase
import usecase.UseCaseExecutor
import app.viewmodel.BaseViewModel

 /**
  * Coroutine work runs in viewModelScope, which uses the main dispatcher, so the LiveData and
  * Compose state writes made inside these coroutines happen on the main thread.
  */
 class ActivityListViewModel2 : BaseViewModel() {

     /**
      * Callback-based runner used by openActivity and markActivityDone, while the list loaders and
      * the edits go through the suspending useCaseExecutor.execute instead.
      */
     private val useCaseHandler: TaskRunner = AppProviders.provideUseCaseHandler()
     private val useCaseProvider: EventsUseCaseProvider = EventsUseCaseProvider()

     val useCaseExecutor = UseCaseExecutor.instance

     /**
      * Rows the UI renders: handleItems replaces them for a first page (count 1) and merges them
      * by set union for any other count.
      */
     val activityList = mutableStateOf<List<ActivityRecord>>(emptyList())

     /**
      * Switches read by reloadActivities, loadAllActivities, loadFirstPage and refresh; when one
      * is false, createFilter adds flag 4 for open or flag 8 for closed.
      */
     var includeOpenActivities: Boolean = true
     var includeClosedActivities: Boolean = true

     /**
      * Used as the count of the next request in loadActivitiesWithFilter, so a list of 50 rows
      * sends count 50 and handleItems merges rather than replaces.
      */
     private fun getActivityCount(): Int {
         return activityList.value.size
     }

     /**
      * Set only by applyFilter. createFilter, the toXFilter copies, openActivity,
      * buildActivityRequest and the mark methods all read it, so calling any of them earlier
      * throws UninitializedPropertyAccessException.
      */
     lateinit var filter: ModuleFilter

     var departmentName = ""
         private set

     /**
      * Per-module filters shared by resetAllFilters and the update methods, which overwrite
      * entityId and the flags in place before each edit request.
      */
     private lateinit var tasksFilter: ModuleFilter
     private lateinit var eventsFilter: ModuleFilter
     private lateinit var callsFilter: ModuleFilter

     /**
      * True when the last page held at least 50 rows: 50 rows gives true, 49 gives false.
      */
     var hasMorePages: Boolean = true
         private set

     val isBusy = mutableStateOf(false)
     /**
      * Set true when handleItems starts a server pass, and false once a page is published.
      */
     val isLoading = mutableStateOf(false)

     /**
      * Text of the selected filter. createFilter picks the module and range from it, and each
      * loader drops its result if the text no longer names that module. The loaders read it with
      * !!, so it must hold a value before any load result arrives.
      */
     val filterLiveData = MutableLiveData<String>()

     /**
      * Set to ReadyState when reloadActivities or loadFirstPage starts, and to LoadingState when
      * handleItems publishes a first page.
      */
     private val loadStateLiveData = MutableLiveData<ViewState>()
     val loadState: LiveData<ViewState> = loadStateLiveData



     /**
      * Copies the ids, type, count, entityId and selectionMask of the argument into a new TASKS
      * filter. relatedModuleName is taken from the filter property, not from the argument.
      */
     private fun toTasksFilter(filter: ModuleFilter): ModuleFilter {

         return ModuleFilter(
             recordId = filter.recordId,
             modifiedAt = filter.modifiedAt,
             ownerId = filter.ownerId,
             module = Module.TASKS,
             relatedModuleName = this.filter.relatedModuleName
         ).also {
             it.type = filter.type
             it.count = filter.count
             it.entityId = filter.entityId
             it.selectionMask = filter.selectionMask
         }
     }

     /**
      * Same copy as toTasksFilter, with the module fixed to CALLS.
      */
     private fun toCallsFilter(filter: ModuleFilter): ModuleFilter {
         return ModuleFilter(
             recordId = filter.recordId,
             modifiedAt = filter.modifiedAt,
             ownerId = filter.ownerId,
             module = Module.CALLS,
             relatedModuleName = this.filter.relatedModuleName
         ).also {
             it.type = filter.type
             it.count = filter.count
             it.entityId = filter.entityId
             it.selectionMask = filter.selectionMask
         }
     }

     /**
      * Same copy as toTasksFilter, with the module fixed to EVENTS.
      */
     private fun toEventsFilter(filter: ModuleFilter): ModuleFilter {

         return ModuleFilter(
             recordId = filter.recordId,
             modifiedAt = filter.modifiedAt,
             ownerId = filter.ownerId,
             module = Module.EVENTS,
             relatedModuleName = this.filter.relatedModuleName
         ).also {
             it.type = filter.type
             it.count = filter.count
             it.entityId = filter.entityId
             it.selectionMask = filter.selectionMask
         }
     }

     /**
      * Converts each event with toRecord and keeps the input order; an empty list gives an empty
      * list.
      */
     private fun toEventIds(events: List<Event>): List<ActivityRecord> {
         return mutableListOf<ActivityRecord>().let {
             events.forEach { event -> it.add(event.toRecord()) }
             it
         }
     }

     /**
      * Module matching checks "Tasks", then "Events", then "Calls", so text that holds none of
      * them gives ACTIVITY. Example: "Upcoming Tasks" with forAll false and open activities
      * excluded gives module TASKS, type 50, count 1 and entityId 0, and addFlags is called with 0
      * and then with 4.
      */
     private fun createFilter(
         forAll: Boolean,
         activitiesFilter: String,
         includeOpenActivities: Boolean,
         includeClosedActivities: Boolean
     ): ModuleFilter {
         // Determine module
         val module = when {
             activitiesFilter.contains("Tasks") -> Module.TASKS
             activitiesFilter.contains("Events") -> Module.EVENTS
             activitiesFilter.contains("Calls") -> Module.CALLS
             else -> Module.ACTIVITY
         }


         val filter = ModuleFilter(
             recordId = filter.recordId,
             modifiedAt = filter.modifiedAt,
             ownerId = filter.ownerId,
             module = module,
             relatedModuleName = filter.relatedModuleName
         )

         // Type is 0 when forAll is true and 50 otherwise. Count 1 marks a first-page request,
         // which handleItems uses to replace the list rather than merge into it.
         filter.type = if (forAll) 0 else 50
         filter.count = 1
         filter.entityId = 0


         // The index 0, 1 or 2 is handed to addFlags unchanged.
         val index = getFilterIndex(activitiesFilter)


         addFilters(index, includeOpenActivities, includeClosedActivities, filter)

         return filter
     }


     /**
      * Queries the department table through the content resolver on the calling thread. It returns
      * DEPARTMENT_NAME from the first matching row, or null when the cursor is null or empty. use
      * closes the cursor on the early return as well.
      */
     private fun lookupDepartmentName(departmentId: String): String? {
         val query = AppConstants.instance.contentResolver.query(
             SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
             null,
             "DEPARTMENTID =?",
             arrayOf(departmentId),
             null
         )

         query?.use {
             if (it.moveToFirst()) {
                 return it.getString(it.getColumnIndex("DEPARTMENT_NAME"))
             }
         }

         return null
     }

     /**
      * "Upcoming" is tested before "All", so text that holds both gives 0; text that holds neither
      * gives 2.
      */
     private fun getFilterIndex(currentFilter: String): Int =
         when {
             currentFilter.contains("Upcoming") -> 0
             currentFilter.contains("All") -> 1
             else -> 2
         }


     /**
      * Adds the range index first, then 4 when open activities are excluded and 8 when closed ones
      * are excluded. With both kinds included, only the index is added.
      */
     private fun addFilters(
         index: Int,
         includeOpenActivities: Boolean,
         includeClosedActivities: Boolean,
         filter: ModuleFilter
     ) {
         filter.addFlags(index)

         if (!includeOpenActivities) {
             filter.addFlags(4)
         }

         if (!includeClosedActivities) {
             filter.addFlags(8)
         }
     }


     /**
      * forceRefresh is true only when isFromCache is true and shouldFetchFromServer is false. That
      * covers the second pass started by handleItems, refresh, and loadActivitiesWithFilter while
      * connected.
      */
     private suspend fun loadActivities(
         filter: ModuleFilter,
         isFromCache: Boolean,
         shouldFetchFromServer: Boolean
     ) {
         val forceRefresh = isFromCache && !shouldFetchFromServer

         val result = useCaseExecutor.execute(
             useCaseProvider.getActivities(),
             FetchActivitiesUseCase2.RequestValue(filter, forceRefresh = forceRefresh)
         )

         when (result) {
             is Result2.Success -> {
                 // Drops a result that arrives after the user has switched to a filter that does
                 // not name Activities, so a late response cannot overwrite the newer list.
                 if (!filterLiveData.value!!.contains("Activities")) return

                 val response = result.data

                 hasMorePages = (response.activityList.size >= 50)

                 handleItems(filter, isFromCache, shouldFetchFromServer, response.activityList)
             }

             else -> {
                 // Any result that is not Success is cast to Failure, and its error code picks the
                 // toast in handleErrorRes.
                 handleErrorRes((result as Result2.Failure).error.errorCode, R.string.error_while_loading_activity)
             }
         }
     }



     /**
      * Follows the same flow as loadActivities, for calls: guard on "Calls", page check on the raw
      * list, then each call converted with CallConverter.toDmCall before handleItems.
      */
     private suspend fun loadCalls(
         filter: ModuleFilter,
         isFromCache: Boolean,
         shouldFetchFromServer: Boolean
     ) {
         val forceRefresh = isFromCache && !shouldFetchFromServer

         val result = useCaseExecutor.execute(
             useCaseProvider.getCalls(),
             GetCallsUseCase.RequestValue(filter, forceRefresh = forceRefresh)
         )

         when (result) {
             is Result2.Success<*> -> {
                 if (!filterLiveData.value!!.contains("Calls")) return

                 val response = result.data

                 hasMorePages = response.callsList.size >= 50

                 // Map to DM models
                 val callsDm = response.callsList.map { CallConverter.toDmCall(it) }

                 handleItems(filter, isFromCache, shouldFetchFromServer, callsDm)
             }

             else -> {
                 // The calls label is passed so that the generic message is formatted with the
                 // lowercased module name.
                 handleErrorRes((result as Result2.Failure).error.errorCode, R.string.error_while_loading_activity, R.string.common_calls)
             }
         }
     }


     /**
      * Follows the same flow for events, with the guard on "Events"; the events are turned into
      * records by toEventIds.
      */
     private suspend fun loadEvents(
         filter: ModuleFilter,
         isFromCache: Boolean,
         shouldFetchFromServer: Boolean
     ) {
         val forceRefresh = isFromCache && !shouldFetchFromServer

         val result = useCaseExecutor.execute(
             useCaseProvider.getEvents(),
             ListEventsUseCase.RequestValues(filter, forceRefresh = forceRefresh)
         )

         when (result) {
             is Result2.Success<*> -> {
                 if (!filterLiveData.value!!.contains("Events")) return

                 val response = result.data

                 hasMorePages = response.eventsList.size >= 50

                 handleItems(filter, isFromCache, shouldFetchFromServer, toEventIds(response.eventsList))
             }

             else -> {
                 handleErrorRes((result as Result2.Failure).error.errorCode, R.string.error_while_loading_activity, R.string.common_all_events)
             }
         }
     }


     /**
      * Follows the same flow for tasks, with the guard on "Tasks"; each task is mapped with
      * TaskMappers.toTaskModel.
      */
     private suspend fun loadTasks(
         filter: ModuleFilter,
         isFromCache: Boolean,
         shouldFetchFromServer: Boolean
     ) {
         val forceRefresh = isFromCache && !shouldFetchFromServer

         val result = useCaseExecutor.execute(
             useCaseProvider.getTasks(),
             GetTaskListUseCase.RequestValue(filter, forceRefresh = forceRefresh)
         )

         when (result) {
             is Result2.Success<*> -> {
                 if (!filterLiveData.value!!.contains("Tasks")) return

                 val response = result.data

                 // hasMorePages is judged on the size returned by the use case, before mapping.
                 hasMorePages = response.taskList.size >= 50

                 val list = response.taskList.map { TaskMappers.toTaskModel(it) }

                 handleItems(filter, isFromCache, shouldFetchFromServer, list)
             }

             else -> {
                 handleErrorRes((result as Result2.Failure).error.errorCode, R.string.error_while_loading_activity, R.string.common_all_tasks)
             }
         }
     }



     /**
      * TASKS, EVENTS and CALLS get a copy made by the matching toXFilter, while ACTIVITY uses the
      * filter as given. Any other module loads nothing and leaves the list untouched.
      */
     private suspend fun loadByModule(
         filter: ModuleFilter,
         isFromCache: Boolean,
         shouldFetchFromServer: Boolean
     ) {
         when (filter.module) {
             Module.ACTIVITY -> loadActivities(filter, isFromCache, shouldFetchFromServer)
             Module.TASKS -> loadTasks(toTasksFilter(filter), isFromCache, shouldFetchFromServer)
             Module.EVENTS -> loadEvents(toEventsFilter(filter), isFromCache, shouldFetchFromServer)
             Module.CALLS -> loadCalls(toCallsFilter(filter), isFromCache, shouldFetchFromServer)
             else -> {
             }
         }
     }



     /**
      * Publishes a page and, on the first pass of a cache-then-server load, starts the server
      * pass. When isFromCache and shouldFetchFromServer are both true, an empty result is
      * published only while offline, so a connected screen does not show an empty list before the
      * server pass.
      */
     private suspend fun handleItems(
         filter: ModuleFilter,
         isFromCache: Boolean,
         shouldFetchFromServer: Boolean,
         list: List<ActivityRecord>
     ) {
         if (!shouldFetchFromServer || !isFromCache || !NetworkUtils.isConnected() || list.isNotEmpty()) {
             // First page
             if (filter.count == 1) {
                 if (list.isEmpty()) {
                     activityList.value = emptyList()
                 } else {
                     activityList.value = list
                 }

                 loadStateLiveData.value = ViewState.LoadingState

                 if (isFromCache || !isFromCache || !shouldFetchFromServer) {
                     isLoading.value = false
                 }
             } else {

                 // union keeps the existing order and appends only rows not equal to one already
                 // present, which also drops duplicates inside the new page.
                 activityList.value = activityList.value.union(list).toList()
                 if (isFromCache || !isFromCache || !shouldFetchFromServer) {
                     isLoading.value = false
                 }
             }
         }

         // Only a call with both isFromCache and shouldFetchFromServer true goes on to the server
         // pass.
         if (!shouldFetchFromServer || !isFromCache) return

         // Offline, the published rows stay and a no-network toast is shown; isLoading is not set
         // true.
         if (!NetworkUtils.isConnected()) {
            showErrorRes( R.string.common_no_network_connection)
         } else {
             isLoading.value = true
             // The second pass restarts at count 1, so it replaces the list. It also passes
             // shouldFetchFromServer false, so the loader uses forceRefresh true and handleItems
             // returns after publishing, ending the chain after one extra request.
             val loadServerFilter = copyFilter(filter)
             loadServerFilter.count = 1
             loadByModule(loadServerFilter, isFromCache, false)
         }
     }


     /**
      * Copies the ids, module, selectionMask, count and type; entityId is not carried over.
      */
     private fun copyFilter(filter: ModuleFilter): ModuleFilter =
         ModuleFilter(
             recordId = filter.recordId,
             modifiedAt = filter.modifiedAt,
             ownerId = filter.ownerId,
             module = filter.module,
             relatedModuleName = filter.relatedModuleName
         ).also {
             it.selectionMask = filter.selectionMask
             it.count = filter.count
             it.type = filter.type
         }

     /**
      * Network and permission errors get fixed messages. Other codes show errorResId, formatted
      * with the lowercased module name when moduleNameResId is given, for example the calls label
      * from loadCalls.
      */
     private fun handleErrorRes(
         error: ErrorResponse.ErrorCode?,
         errorResId: Int,
         moduleNameResId: Int? = null
     ) {
         when (error) {
             ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE ->
                 showErrorRes(R.string.common_no_network_connection)

             ErrorResponse.ErrorCode.PERMISSION_DENIED ->
                 showErrorRes(R.string.common_unauthorised)

             else ->
                 if (moduleNameResId == null) {
                     showErrorRes(errorResId)
                 } else {
                     showErrorText(
                         AppConstants.instance.getString(
                             errorResId,
                             AppConstants.instance.getString(moduleNameResId).lowercase()
                         )
                     )
                 }
         }
     }

     /**
      * Reset all module filter values
      * Call this method before reloading activities with default values
      */
     private fun resetAllFilters() {
         // Restores the values applyFilter sets and clears flags left behind by the update
         // methods. applyFilter must have run first, since these three filters are lateinit.
         tasksFilter.entityId = 0
         tasksFilter.type = 50
         tasksFilter.count = 1
         tasksFilter.resetFlags()

         eventsFilter.entityId = 0
         eventsFilter.type = 50
         eventsFilter.count = 1
         eventsFilter.resetFlags()

         callsFilter.entityId = 0
         callsFilter.type = 50
         callsFilter.count = 1
         callsFilter.resetFlags()
     }

     /**
      * Error toast looked up by resource id; showErrorText below shows an already formatted
      * string.
      */
     private fun showErrorRes(resId: Int) {
         ToastHelper.instance.showErrorToast(resId)
     }

     private fun showErrorText(text: String) {
         ToastHelper.instance.showToast(text)
     }


     /**
      * Completes or reopens an activity: it loads the activity's layout, picks a status and hands
      * an edited copy to the update method for its module. Calls always get "Completed". Tasks and
      * events take the layout status classed as Completed when dueDate is empty, and the one
      * classed as Open otherwise.
      */
     fun openActivity(
         activity: ActivityRecord,
         activityFilter: String,
         isFromCache: Boolean,
         shouldFetchFromServer: Boolean,
         onStart:  () -> Unit,
         onSuccess:  () -> Unit
     ) {

         // Ids that are zero or empty stop here without a message.
         if (!isNotZeroOrEmpty(activity.id)) return
         val ticketRequest = TicketData(activity.id.toLong()).also { ticket ->
             ticket.orgId = filter.recordId
             ticket.createdTime = filter.ownerId
             // Any moduleName other than Tasks or Events is sent as CALLS.
             ticket.module = when (activity.moduleName) {
                 "Tasks" -> com.zoho.support.base.domain.model.Module.TASKS
                 "Events" -> com.zoho.support.base.domain.model.Module.EVENTS
                 else -> com.zoho.support.base.domain.model.Module.CALLS
             }
             ticket.modifiedTime = filter.modifiedAt
         }
         useCaseHandler.run2(
             useCaseProvider.getLayout(),
             TicketLoader.LoadRequest(ticketRequest, false),
             object :
                 BackgroundTask.TaskCallback<TicketLoader.TicketResult?> {
                 override fun onProgress(progress: Int) {}

                 // A null layout result ends without any effect, and a missing status value shows
                 // the module's completing error instead of sending an edit.
                 override fun onSuccess(d: TicketLoader.TicketResult?) {
                     d?.let {
                         val savedStatus = if (activity.moduleName == "Calls") {
                             "Completed"
                         } else {
                             findStatusValue(it.layout, activity.dueDate.isEmpty2())
                         }
                         savedStatus?.let {
                             val task = activity.copy().also { record ->
                                 record.status = savedStatus
                                 // Status type and completion time follow dueDate: an empty
                                 // dueDate gives Completed with the current time, otherwise Open
                                 // with no completion time.
                                 record.statusType = if (record.dueDate.isNotEmpty()) "Open" else "Completed"
                                 record.completedTime = if (record.dueDate.isEmpty2()) DateTimeUtil.currentDateTime() else null
                                 record.updatedFields = arrayListOf("status")
                             }
                             // onStart runs before the update request; onSuccess is passed on and
                             // runs only after the edit succeeds.
                             onStart.invoke()
                             // A moduleName other than the three listed does nothing after
                             // onStart.
                             when (task.moduleName) {
                                 "Events" -> updateEventActivity(task.event,activityFilter,isFromCache, shouldFetchFromServer,onSuccess)
                                 "Tasks" -> updateTaskActivity(task.toTask(),activityFilter,isFromCache, shouldFetchFromServer,onSuccess)
                                 "Calls" -> updateCallActivity(task.toCall(),activityFilter,isFromCache, shouldFetchFromServer,onSuccess)
                             }

                         } ?: run {
                             when (activity.moduleName) {
                                 "Events" -> showErrorText(
                                     AppConstants.instance.getString(
                                         R.string.common_error_while_completing_activity,
                                         AppConstants.instance.getString(R.string.common_event)
                                     )
                                 )

                                 "Tasks" -> showErrorText(
                                     AppConstants.instance.getString(
                                         R.string.common_error_while_completing_activity,
                                         AppConstants.instance.getString(R.string.common_task)
                                     )
                                 )

                                 "Calls" -> showErrorText(
                                     AppConstants.instance.getString(
                                         R.string.common_error_while_completing_activity,
                                         AppConstants.instance.getString(R.string.common_call)
                                     )
                                 )
                             }

                         }
                     }
                 }
                 // A permission denial gets the unauthorised toast; every other error shows the
                 // completing error for the module, and unknown modules show nothing.
                 override fun onError(errorResponse: ErrorResult) {
                     if (errorResponse.errorCode == ErrorCode.PERMISSION_DENIED) {
                         showErrorRes(R.string.common_unauthorised)
                     } else
                         when (activity.moduleName) {
                             "Events" -> showErrorText(
                                 AppConstants.instance.getString(
                                     R.string.common_error_while_completing_activity,
                                     AppConstants.instance.getString(R.string.common_event)
                                 )
                             )

                             "Tasks" -> showErrorText(
                                 AppConstants.instance.getString(
                                     R.string.common_error_while_completing_activity,
                                     AppConstants.instance.getString(R.string.common_task)
                                 )
                             )

                             "Calls" -> showErrorText(
                                 AppConstants.instance.getString(
                                     R.string.common_error_while_completing_activity,
                                     AppConstants.instance.getString(R.string.common_call)
                                 )
                             )


                         }

                 }
             })


     }

     /**
      * Collects the status field's values across all layout sections. break leaves only the inner
      * loop, so a status field in a later section replaces one found earlier. The method then
      * returns the first value whose properties entry is Completed (when isClose) or Open.
      * Example: values [A, B] with A→Open and B→Completed, with isClose true, returns B. No status
      * field, no values, no properties or no match gives null.
      */
     fun findStatusValue(layout: RecordLayout, isClose: Boolean): String? {
         var values: List<String>? = null
         for (it in layout.fields) {
             for (field in it.fields) {
                 if (field.apiName == "status") {
                     values = field.values
                     break
                 }
             }
         }
         return if (!values.isNullOrEmpty()) {
             if (layout.properties != null) {
                 for (value in values) {
                     // equals on the nullable lookup gives false for a missing entry, so a value
                     // with no property is skipped.
                     if (isClose && layout.properties?.get(value)
                             .equals("Completed")
                     ) {
                         return value
                     } else if (!isClose && layout.properties?.get(value)
                             .equals("Open")
                     ) {
                         return value
                     }
                 }
                 return null
             } else {
                 null
             }

         } else {
             null
         }
     }

     /**
      * Builds the same request as openActivity, except that modifiedTime comes from the activity
      * rather than the filter; there is no id check here.
      */
     fun buildActivityRequest(activity: ActivityRecord): TicketData {
         return TicketData(activity.id.toLong()).also { ticket ->
             ticket.orgId = filter.recordId
             ticket.createdTime = filter.ownerId
             ticket.module = when (activity.moduleName) {
                 "Tasks" -> com.zoho.support.base.domain.model.Module.TASKS
                 "Events" -> com.zoho.support.base.domain.model.Module.EVENTS
                 else -> com.zoho.support.base.domain.model.Module.CALLS
             }
             ticket.modifiedTime = activity.modifiedTime
         }
     }

     /**
      * Loads a further page for the branch named by activityFilter, while the base filter comes
      * from filterLiveData's text, defaulting to "Upcoming Activities". isFromCache and
      * shouldFetchFromServer are passed into createFilter's open and closed switches, so false for
      * either adds flag 4 or 8.
      */
     fun loadActivitiesWithFilter(activityFilter: String, isFromCache: Boolean, shouldFetchFromServer: Boolean) {
         val selectedFilter = filterLiveData.value
         val baseFilter = createFilter(
             false, selectedFilter ?: "Upcoming Activities",
             isFromCache, shouldFetchFromServer
         )
         viewModelScope.launch {
             when {
                 // Only the first matching name is used, in the order Activities, Tasks, Events,
                 // Calls; text that matches none starts no load.
                 activityFilter.contains("Activities") -> {
                     // Count is set to the current row count, so handleItems merges the page
                     // unless the list holds exactly one row.
                     baseFilter.count = getActivityCount()
                     // The connection state is passed as isFromCache with no server pass. While
                     // connected the loader uses forceRefresh true, offline it uses false, and in
                     // both cases handleItems publishes and stops.
                     loadActivities(
                         baseFilter,
                         NetworkUtils.isConnected(),
                         shouldFetchFromServer = false
                     )

                 }

                 activityFilter.contains("Tasks") -> {
                     val filter = toTasksFilter(baseFilter)
                     filter.count = getActivityCount()
                     loadTasks(
                         filter,
                         NetworkUtils.isConnected(),
                         shouldFetchFromServer = false
                     )
                 }

                 activityFilter.contains("Events") -> {
                     val filter = toEventsFilter(baseFilter)
                     filter.count = getActivityCount()
                     loadEvents(
                         filter,
                         NetworkUtils.isConnected(),
                         shouldFetchFromServer = false
                     )
                 }

                 activityFilter.contains("Calls") -> {
                     val filter = toCallsFilter(baseFilter)
                     filter.count = getActivityCount()
                     loadCalls(
                         filter,
                         NetworkUtils.isConnected(),
                         shouldFetchFromServer = false
                     )

                 }
             }
         }
     }

     /**
      * Skips when ownerId is a zero id; otherwise runs markActivityDone for events and tasks
      * without a completion callback.
      */
     fun loadEventsAndTasks() {
         if (!IdUtils.isZeroId(filter.ownerId)) {
             markActivityDone(com.zoho.support.base.domain.model.Module.EVENTS, filter.ownerId)
             markActivityDone(com.zoho.support.base.domain.model.Module.TASKS, filter.ownerId)
         }
     }

     /**
      * Runs the layout-count use case for the module, using ticket id 0 and createdTime set to
      * module2. onComplete runs only on success, and an error invokes nothing.
      */
     fun markActivityDone(
         module: com.zoho.support.base.domain.model.Module,
         module2: Long,
         onComplete: () -> Unit = {}
     ) {

         val ticketData = TicketData(0L).also {
             it.orgId = filter.recordId
             it.createdTime = module2
             it.module = module
         }
         val countReqValue =
             LoadLayoutCountUseCase.CountRequestValues(
                 ticketData
             )
         useCaseHandler.run2(AppProviders.UseCaseProvider.createOnboardingUseCase(),
             countReqValue,

             object :
                 BackgroundTask.TaskCallback<LoadLayoutCountUseCase.CountResponseValue> {
                 override fun onProgress(progress: Int) {}

                 override fun onSuccess(responseValues: LoadLayoutCountUseCase.CountResponseValue) {
                     onComplete.invoke()
                 }

                 override fun onError(errorResponse: ErrorResult) {

                 }
             })
     }
     /**
      * Clears the list and sets ReadyState synchronously, before the coroutine starts. It then
      * loads the first page cache-first with a server pass, with ActivitiesRepository.defaultFlags
      * added after createFilter's own flags.
      */
     fun reloadActivities() {
         loadStateLiveData.value = ViewState.ReadyState
         activityList.value = emptyList()

         viewModelScope.launch {
             resetAllFilters()
             val filterText = filterLiveData.value
             val baseFilter =
                 createFilter(
                     false,
                     filterText ?: "Upcoming Activities",
                     this@ActivityListViewModel2.includeOpenActivities,
                     this@ActivityListViewModel2.includeClosedActivities
                 )
             baseFilter.addFlags(ActivitiesRepository.defaultFlags())

             loadByModule(
                 baseFilter,
                 isFromCache = true,
                 shouldFetchFromServer = true
             )
         }
     }

     /**
      * Builds a forAll filter (type 0) and loads it once, with forceRefresh false and no server
      * pass. Count 1 makes it replace the list, which is not cleared beforehand.
      */
     fun loadAllActivities() {


         viewModelScope.launch {
             resetAllFilters()
             val filterText = filterLiveData.value
             val baseFilter =
                 createFilter(
                     true,
                     filterText ?: "Upcoming Activities",
                     this@ActivityListViewModel2.includeOpenActivities,
                     this@ActivityListViewModel2.includeClosedActivities
                 )

             loadByModule(
                 baseFilter,
                 isFromCache = false,
                 shouldFetchFromServer = false
             )
         }
     }



     /**
      * Works like reloadActivities without clearing the list or adding the default flags.
      * filterLiveData must hold a value, or the !! throws inside the coroutine.
      */
     fun loadFirstPage() {
         loadStateLiveData.value = ViewState.ReadyState
         viewModelScope.launch {
             resetAllFilters()

             val baseFilter =
                 createFilter(
                     false,
                     filterLiveData.value!!,
                     this@ActivityListViewModel2.includeOpenActivities,
                     this@ActivityListViewModel2.includeClosedActivities,
                 )

             loadByModule(
                 baseFilter,
                 isFromCache = true,
                 shouldFetchFromServer = true,
             )
         }
     }

     /**
      * Stores the base filter and rebuilds the three per-module filters with type 50, count 1 and
      * entityId 0, taking relatedModuleName from the argument. It must run before any load or
      * update method. departmentName is looked up by ownerId and becomes empty text when no row
      * matches.
      */
     fun applyFilter(filter: ModuleFilter) {
         this.filter = filter

         tasksFilter = ModuleFilter(
             recordId = filter.recordId,
             modifiedAt = filter.modifiedAt,
             ownerId = filter.ownerId,
             module = Module.TASKS,
             relatedModuleName = filter.relatedModuleName
         ).also {
             it.type = 50
             it.count = 1
             it.entityId = 0
         }

         eventsFilter = ModuleFilter(
             recordId = filter.recordId,
             modifiedAt = filter.modifiedAt,
             ownerId = filter.ownerId,
             module = Module.EVENTS,
             relatedModuleName = filter.relatedModuleName
         ).also {
             it.type = 50
             it.count = 1
             it.entityId = 0
         }

         callsFilter = ModuleFilter(
             recordId = filter.recordId,
             modifiedAt = filter.modifiedAt,
             ownerId = filter.ownerId,
             module = Module.CALLS,
             relatedModuleName = filter.relatedModuleName
         ).also {
             it.type = 50
             it.count = 1
             it.entityId = 0
         }

         departmentName = lookupDepartmentName(filter.ownerId.toString()) ?: ""
     }

     /**
      * Reloads the first page with flag 32 added and with isFromCache true and
      * shouldFetchFromServer false, so the loader uses forceRefresh true and no further pass
      * follows.
      */
     fun refresh() {
         viewModelScope.launch {
             resetAllFilters()

             val baseFilter = createFilter(
                 forAll = false,
                 activitiesFilter = filterLiveData.value!!,
                 includeOpenActivities = includeOpenActivities,
                 includeClosedActivities = includeClosedActivities
             )
             baseFilter.addFlags(32)

             loadByModule(
                 filter = baseFilter,
                 isFromCache = true,
                 shouldFetchFromServer = false
             )
         }
     }



     /**
      * Saves an edited call. The shared callsFilter is pointed at the call's entityId with its
      * flags reset to 16, then the edit use case runs. On success, onSuccess fires before a
      * first-page reload with a forAll filter, and isFromCache and shouldFetchFromServer become
      * that reload's open and closed switches.
      */
     fun updateCallActivity(
         call: Call2,
         activityFilter: String,
         isFromCache: Boolean,
         shouldFetchFromServer: Boolean,
         onSuccess: ()->Unit
     ) {
         callsFilter.also {
             it.entityId = call.entityId
             it.resetFlags()
             it.addFlags(16)
         }
         viewModelScope.launch {

             val result = useCaseExecutor.execute(
                 useCaseProvider.getAddOrEditCall(), GetCallUseCase.RequestValue(
                     edited = true,
                     filter = callsFilter,
                     call = call
                 )
             )


             when (result) {
                 is Result2.Success<*> -> {
                     onSuccess.invoke()
                     // forAll gives type 0 and count 1, so the reload replaces the list; it runs
                     // once with forceRefresh false.
                     val filter = createFilter(
                         forAll = true,
                         activitiesFilter = activityFilter,
                         includeOpenActivities = isFromCache,
                         includeClosedActivities = shouldFetchFromServer,
                     )
                     loadByModule(
                         filter = filter,
                         isFromCache = false,
                         shouldFetchFromServer = false,
                     )


                 }

                 else -> when ((result as Result2.Failure).error.errorCode) {
                     // UNPROCESSABLE_ENTITY and INVALID_DATA share the locked-record message; any
                     // other code gets the generic update error with the lowercased call label.
                     ErrorResponse.ErrorCode.PERMISSION_DENIED ->
                         showErrorRes(R.string.common_unauthorised)

                     ErrorResponse.ErrorCode.UNPROCESSABLE_ENTITY,
                     ErrorResponse.ErrorCode.INVALID_DATA ->
                         showErrorText(
                             AppConstants.instance.getString(
                                 R.string.activity_update_locked_ticket_error,
                                 AppConstants.instance.getString(R.string.common_call).lowercase()
                             )
                         )

                     else -> showErrorText(
                         AppConstants.instance.getString(
                             R.string.common_error_while_updating_activity,
                             AppConstants.instance.getString(R.string.common_call).lowercase()
                         )
                     )
                 }
             }
         }
     }
     /**
      * Follows the same flow as updateCallActivity for events, using eventsFilter and the
      * save-event use case, with the same mapping from error code to message.
      */
     fun updateEventActivity(
         event: Event,
         activityFilter: String,
         isFromCache: Boolean,
         shouldFetchFromServer: Boolean,
         onSuccess:() -> Unit
     ) {
         eventsFilter
             .also {
                 it.entityId = event.entityId
                 it.resetFlags()
                 it.addFlags(16)
             }
         viewModelScope.launch {

             val result = useCaseExecutor.execute(
                 useCaseProvider.getAddOrEditEvent(),
                 SaveEventUseCase.RequestValue(
                     edited = true,
                     filter = eventsFilter,
                     event = event
                 )
             )
             when (result) {
                 is Result2.Success -> {
                     onSuccess.invoke()
                     val filter = createFilter(
                         forAll = true,
                         activitiesFilter = activityFilter,
                         includeOpenActivities = isFromCache,
                         includeClosedActivities = shouldFetchFromServer,
                     )

                     loadByModule(
                         isFromCache = false,
                         filter = filter,
                         shouldFetchFromServer = false
                     )
                 }
                 else -> when ((result as Result2.Failure).error.errorCode) {
                     ErrorResponse.ErrorCode.PERMISSION_DENIED ->
                         showErrorRes(R.string.common_unauthorised)

                     ErrorResponse.ErrorCode.UNPROCESSABLE_ENTITY,
                     ErrorResponse.ErrorCode.INVALID_DATA ->
                         showErrorText(
                             AppConstants.instance.getString(
                                 R.string.activity_update_locked_ticket_error,
                                 AppConstants.instance.getString(R.string.common_event).lowercase()
                             )
                         )

                     else -> showErrorText(
                         AppConstants.instance.getString(
                             R.string.common_error_while_updating_activity,
                             AppConstants.instance.getString(R.string.common_event).lowercase()
                         )
                     )
                 }
             }
         }
     }

     /**
      * Follows the same flow for tasks. The request value is built before the launch and holds
      * tasksFilter after its entityId is set to task.id.
      */
     fun updateTaskActivity(
         task: TaskModel,
         activityFilter: String,
         isFromCache: Boolean,
         shouldFetchFromServer: Boolean,
         onSuccess: () -> Unit
     ) {
         tasksFilter.also {
             it.entityId = task.id
             it.resetFlags()
             it.addFlags(16)
         }
         val reqValue = EditTaskUseCase.RequestValue(edited = true, filter = tasksFilter, task = task)

         viewModelScope.launch {
             val result = useCaseExecutor.execute(useCaseProvider.getAddOrEditTask(), reqValue)

             when (result) {
                 is Result2.Success<*> -> {
                     onSuccess.invoke()

                     // The reload runs in a separate coroutine, so this one finishes as soon as
                     // onSuccess returns.
                     viewModelScope.launch {
                         val filter = createFilter(
                             forAll = true,
                             activitiesFilter = activityFilter,
                             includeOpenActivities = isFromCache,
                             includeClosedActivities = shouldFetchFromServer
                         )

                         loadByModule(
                             filter = filter,
                             isFromCache = false,
                             shouldFetchFromServer = false
                         )
                     }
                 }

                 is Result2.Failure -> when (result.error.errorCode) {
                     ErrorResponse.ErrorCode.PERMISSION_DENIED ->
                         showErrorRes(R.string.common_unauthorised)

                     ErrorResponse.ErrorCode.UNPROCESSABLE_ENTITY,
                     ErrorResponse.ErrorCode.INVALID_DATA ->
                         showErrorText(
                             AppConstants.instance.getString(
                                 R.string.activity_update_locked_ticket_error,
                                 AppConstants.instance.getString(R.string.common_task).lowercase()
                             )
                         )

                     else ->
                         showErrorText(
                             AppConstants.instance.getString(
                                 R.string.common_error_while_updating_activity,
                                 AppConstants.instance.getString(R.string.common_task).lowercase()
                             )
                         )
                 }
             }
         }
     }
     /**
      * Sends an already edited record to the update method for its moduleName; any other name does
      * nothing.
      */
     fun updateActivity(
         activity: ActivityRecord,
         activityFilter: String,
         isFromCache: Boolean,
         shouldFetchFromServer: Boolean,
         onSuccess: () -> Unit
     ) {
         when (activity.moduleName) {
             "Calls" -> updateCallActivity(
                 activity.toCall(),
                 activityFilter,
                 isFromCache,
                 shouldFetchFromServer,
                 onSuccess
             )

             "Tasks" -> updateTaskActivity(
                 activity.toTask(),
                 activityFilter,
                 isFromCache,
                 shouldFetchFromServer,
                 onSuccess
             )

             "Events" -> updateEventActivity(
                 activity.event,
                 activityFilter,
                 isFromCache,
                 shouldFetchFromServer,
                 onSuccess
             )
         }
     }
}
