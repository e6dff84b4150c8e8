/*
 * Runs a filtered fetch against the remote repository and reports only the outcome: a failure is
 * returned unchanged, and a success is replaced with an empty ResponseValue.
 */
package app.activity

import ai.result.ModuleFilter
import ai.result.Result2
import app.mapping.ActivitiesRepository
import usecase.TypedUseCase as UseCase

class FetchActivitiesUseCase internal constructor(
    private val activitiesRepository: ActivitiesRepository
) : UseCase<FetchActivitiesUseCase.RequestValue, FetchActivitiesUseCase.ResponseValue>() {

    data class RequestValue(val filter: ModuleFilter) : UseCase.RequestValues

    class ResponseValue : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        val result = activitiesRepository.remoteRepository.fetchByFilter(requestValues.filter)
        return when(result) {

            is Result2.Failure -> {
                result
            }

            is Result2.Success -> {
                // Whatever the fetch returned is dropped here; callers learn only that it
                // succeeded.
                Result2.Success(ResponseValue())
            }
        }

    }
}
