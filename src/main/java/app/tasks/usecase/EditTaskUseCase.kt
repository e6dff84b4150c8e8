/*
 * Reads one task's details through the repository, using fetchDetails in edit mode and loadDetails
 * otherwise. It wraps the successful data, cast to TaskModel, in ResponseValue, and returns any
 * other result as a failure.
 */
package app.tasks.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.content.TaskModel
import app.content.TaskRepository
import usecase.UseCase

class EditTaskUseCase(private val taskRepository: TaskRepository) : UseCase() {

    companion object {
        const val BATCH_SIZE = 8
    }

    override suspend fun executeUseCase(requestValues: RequestValues): Any {
        return execute(requestValues as RequestValue)
    }

    protected suspend fun execute(requestValues: RequestValue): Any {
        // Flags 15 are cleared before the branch, so the loadDetails path gets the filter with
        // them cleared even if an earlier edit-mode call added them; only the edit-mode branch
        // sets them again.
        requestValues.filter.clearFlags(15)

        // Get task details from repository
        val taskResult = if (requestValues.isEditMode) {
            requestValues.filter.addFlags(15)
            taskRepository.fetchDetails(requestValues.task, requestValues.filter)
        } else {
            taskRepository.loadDetails(requestValues.task, requestValues.filter)
        }

        return when (taskResult) {
            is Result2.Success -> Result2.Success(ResponseValue(taskResult.data as TaskModel))
            else -> taskResult as Result2.Failure
        }
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val task: TaskModel,
        val isEditMode: Boolean
    ) : RequestValues

    data class ResponseValue(val task: TaskModel) : UseCase.ResponseValue
}
