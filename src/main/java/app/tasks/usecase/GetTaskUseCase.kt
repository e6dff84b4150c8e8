/*
 * Returns a single task, refreshing the cache only when the caller asks for it and NetworkUtils
 * reports a network, and reading local data in every other case.
 */
package app.tasks.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.content.TaskModel
import app.content.TaskRepository
import app.network.NetworkUtils
import usecase.UseCase

class GetTaskUseCase(private val taskRepository: TaskRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Any {
        return execute(requestValues as RequestValue)
    }

    protected suspend fun execute(requestValues: RequestValue): Any {
        // Both conditions must hold: refresh true with no network still goes to loadFromLocal, so
        // an offline request succeeds or fails on local data alone.
        val taskResult = if (requestValues.refresh && NetworkUtils.isNetworkAvailable()) {
            taskRepository.refreshCache(requestValues.filter)
        } else {
            taskRepository.loadFromLocal(requestValues.filter)
        }

        return when (taskResult) {
            is Result2.Success -> Result2.Success(ResponseValue(taskResult.data as TaskModel))
            else -> taskResult as Result2.Failure
        }
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val refresh: Boolean,
    ) : UseCase.RequestValues

    data class ResponseValue(val task: TaskModel) : UseCase.ResponseValue
}
