/*
 * Loads a task list with refreshItems when refresh is set or with readLocal otherwise, then turns
 * a successful result into a ResponseValue holding a list.
 */
package app.tasks.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.content.TaskModel
import app.content.TaskRepository
import usecase.UseCase

class GetTaskListUseCase(
    private val taskRepository: TaskRepository,
) : UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Any {
        return execute(requestValues as RequestValue)
    }

    protected suspend fun execute(requestValues: RequestValue): Any {
        val taskResult = if (requestValues.refresh) {
            taskRepository.refreshItems(requestValues.filter)
        } else {
            taskRepository.readLocal(requestValues.filter)
        }

        return when (taskResult) {
            is Result2.Success -> Result2.Success(
                ResponseValue(
                    (taskResult.data as Iterable<*>).filterIsInstance<TaskModel>(),
                ),
            )
            else -> taskResult as Result2.Failure
        }
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val refresh: Boolean,
    ) : UseCase.RequestValues

    data class ResponseValue(val taskList: List<TaskModel>) : UseCase.ResponseValue
}
