/*
 * Picks one of two repository reads by the deleteOnlyInDb flag and converts the outcome: a success
 * becomes an empty ResponseValue, and anything else is passed back as the repository's failure.
 */
package app.tasks.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.content.TaskRepository
import usecase.UseCase

class DeleteTasksUseCase(
    private val taskRepository: TaskRepository,
) : UseCase() {

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Any {
        return execute(requestValues as RequestValues)
    }

    protected suspend fun execute(requestValues: RequestValues): Any {
        // When deleteOnlyInDb is false, loadList runs; when it is true, queryTasks runs, and both
        // get the same filter.
        val taskResult = if (!requestValues.deleteOnlyInDb) {
            taskRepository.loadList(requestValues.filter)
        } else {
            taskRepository.queryTasks(requestValues.filter)
        }

        return when (taskResult) {
            is Result2.Success -> Result2.Success(ResponseValue())
            else -> taskResult as Result2.Failure
        }
    }

    data class RequestValues(
        val filter: ModuleFilter,
        val deleteOnlyInDb: Boolean,
    ) : UseCase.RequestValues

    class ResponseValue : UseCase.ResponseValue
}
