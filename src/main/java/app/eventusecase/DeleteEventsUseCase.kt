/*
 * Runs one of two repository calls for a filter and reduces the outcome to a plain success or the
 * repository's own failure, so callers learn only whether the call worked.
 */
package app.eventusecase

import ai.result.ModuleFilter
import ai.result.Result2
import event.dao.EventsRepository
import usecase.TypedUseCase as UseCase

class DeleteEventsUseCase(private val eventsRepository: EventsRepository) :
        UseCase<DeleteEventsUseCase.RequestValues, DeleteEventsUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> {
        // deleteOnlyInDb picks the source: false goes through loadList, true through
        // loadFromLocal.
        val result = if (!requestValues.deleteOnlyInDb)
            eventsRepository.loadList(requestValues.filter)
        else
            eventsRepository.loadFromLocal(requestValues.filter)
        // Any success payload is dropped because ResponseValue holds no fields, while a Failure is
        // returned as it is.
        return when (result) {
            is Result2.Success -> Result2.Success(ResponseValue())
            is Result2.Failure -> result
        }
    }

    data class RequestValues(
            val filter: ModuleFilter,
            val deleteOnlyInDb: Boolean
    ) : UseCase.RequestValues

    class ResponseValue : UseCase.ResponseValue
}
