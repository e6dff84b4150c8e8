package app.tasks.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.content.TaskRepository
import app.tickets.TicketUseCase
import usecase.UseCase

/**
 * Sets one field on every task in filter.ids (the mass update of the task list and the update-many
 * screen). Success carries the ids the server reports as updated.
 */
class MassUpdateTaskRequest(private val taskRepository: TaskRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Any {
        val params = requestValues as TaskParams
        return when (val result = taskRepository.fetchRemoteTasks(params.filter, params.isActivityEvent, params.key, params.value)) {
            is Result2.Success -> Result2.Success(ResponseValue((result.data as List<*>).map { it.toString() }.toMutableList()))
            is Result2.Failure -> Result2.Failure(result.error)
        }
    }

    data class TaskParams(val filter: ModuleFilter, val isActivityEvent: Boolean, val key: String, val value: String?, val assignee: TicketUseCase.Assignee? = null) : RequestValues

    data class ResponseValue(val successIds: MutableList<String>) : UseCase.ResponseValue
}
