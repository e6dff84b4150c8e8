/*
 * Reassigns calls, tasks and events to a new assignee through the activities repository, then
 * applies the same changes to local stores. The Success payload maps update kinds to lists of id
 * strings. TeamIdUpdate lists are passed with the assignee's team id and name, and OwnerIdUpdate
 * lists are passed with the assignee. Each local update runs only when the request had ids of that
 * type and the map holds that key. The ids reported as successful are the OwnerIdUpdate lists
 * joined in call, task, event order. A Failure is returned unchanged.
 */
package app.activity

import ai.result.ModuleFilter
import ai.result.Result2
import app.content.TaskSyncService
import app.mapping.ActivitiesRepository
import app.provider.AppProviders
import app.tickets.TicketUseCase
import com.zoho.support.util.AttachmentUtils
import event.dao.EventSyncManager
import io.CallDetailFetcher
import usecase.UseCase

class AssigneeUpdateUseCase(private val activitiesRepository: ActivitiesRepository) : UseCase() {

    /**
     * The untyped base declares Any?, so the request is cast here, and a request of another type
     * throws ClassCastException.
     */
    override suspend fun executeUseCase(requestValues: RequestValues): Any? {
        return doExecute(requestValues as AssigneeUpdateRequest)
    }

    protected suspend fun doExecute(request: AssigneeUpdateRequest): Result2<AssigneeUpdateResponse> {
        return when (val result = activitiesRepository.updateAssignee(
            request.filter, request.assignee, request.callIds, request.taskIds, request.eventIds
        )) {
            is Result2.Success<*> -> {
                // Each list holds id strings that are converted with toLong; a non-numeric id
                // throws NumberFormatException here, before any local update runs.
                val pMap = result.data as Map<String, List<String>>
                val callsOwnerList = pMap["CallsTeamIdUpdate"]?.map { it.toLong() }
                val callsUserList = pMap["CallsOwnerIdUpdate"]?.map { it.toLong() }
                val tasksOwnerList = pMap["TasksTeamIdUpdate"]?.map { it.toLong() }
                val tasksUserList = pMap["TasksOwnerIdUpdate"]?.map { it.toLong() }
                val eventsOwnerList = pMap["EventsTeamIdUpdate"]?.map { it.toLong() }
                val eventsUserList = pMap["EventsOwnerIdUpdate"]?.map { it.toLong() }
                // The local repositories are only cast where they are actually needed
                val callFetcher = AppProviders.ServiceProvider.getCaseService()
                    .localRepository
                val taskSyncService = AppProviders.ServiceProvider.getOrgService()
                    .localRepository
                val eventSyncManager = AppProviders.ServiceProvider.getRoleService()
                    .localRepository

                // For example, with callIds non-empty and CallsTeamIdUpdate ["5","7"],
                // updateCallOwner gets [5, 7] with the assignee's teamId and teamName. If callIds
                // is empty, that key is ignored even when it is present.
                if (request.callIds.isNotEmpty() && callsOwnerList != null) {
                    (callFetcher as CallDetailFetcher).updateCallOwner(
                        callsOwnerList, request.assignee.teamId, request.assignee.teamName
                    )
                }
                if (request.callIds.isNotEmpty() && callsUserList != null) {
                    (callFetcher as CallDetailFetcher).updateAssignee(callsUserList, request.assignee)
                }
                if (request.taskIds.isNotEmpty() && tasksOwnerList != null) {
                    (taskSyncService as TaskSyncService).moveTasks(
                        tasksOwnerList, request.assignee.teamId, request.assignee.teamName
                    )
                }
                if (request.taskIds.isNotEmpty() && tasksUserList != null) {
                    (taskSyncService as TaskSyncService).assignTasks(tasksUserList, request.assignee)
                }
                if (request.eventIds.isNotEmpty() && eventsOwnerList != null) {
                    (eventSyncManager as EventSyncManager).updateEvents(
                        eventsOwnerList, request.assignee.teamId, request.assignee.teamName
                    )
                }
                if (request.eventIds.isNotEmpty() && eventsUserList != null) {
                    (eventSyncManager as EventSyncManager).assignEvents(eventsUserList, request.assignee)
                }
                // Only OwnerIdUpdate entries count as successes, so ids that appear only in a
                // TeamIdUpdate list are not reported. With CallsOwnerIdUpdate ["5"] and
                // TasksOwnerIdUpdate ["9"], successIds is ["5","9"].
                val successIds = ArrayList<String>()
                if (request.callIds.isNotEmpty()) {
                    pMap["CallsOwnerIdUpdate"]?.let { successIds.addAll(it.toList()) }
                }
                if (request.taskIds.isNotEmpty()) {
                    pMap["TasksOwnerIdUpdate"]?.let { successIds.addAll(it.toList()) }
                }
                if (request.eventIds.isNotEmpty()) {
                    pMap["EventsOwnerIdUpdate"]?.let { successIds.addAll(it.toList()) }
                }
                Result2.Success(AssigneeUpdateResponse(successIds))
            }
            is Result2.Failure -> result
        }
    }

    data class AssigneeUpdateRequest(
        val filter: ModuleFilter,
        val assignee: TicketUseCase.Assignee,
        val callIds: List<String>,
        val taskIds: List<String>,
        val eventIds: List<String>
    ) : RequestValues {
        /**
         * Prints the prefix RequestValue instead of the class name, and lists every field.
         */
        override fun toString(): String =
            "RequestValue(filter=$filter, assignee=$assignee, callIds=$callIds, taskIds=$taskIds, eventIds=$eventIds)"
    }

    data class AssigneeUpdateResponse(val successIds: List<String>) : ResponseValue {
        override fun toString(): String = "ResponseValue(successIds=$successIds)"
    }
}
