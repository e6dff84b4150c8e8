/*
 * Sends an event and its filter to one of two repository detail calls, chosen by edit mode, and
 * returns the resulting event. The filter's flags are reset before the choice is made.
 */
package app.eventusecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.event.Event
import event.dao.EventsRepository
import usecase.TypedUseCase as UseCase

class SaveEventUseCase(private val eventRepository: EventsRepository) :
    UseCase<SaveEventUseCase.RequestValue, SaveEventUseCase.ResponseValue>() {

    companion object {}

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        // Clearing flag 10 first means only the edit-mode branch goes to the repository with it
        // set, even if the same filter already had it set on input.
        requestValues.filter.clearFlags(10)
        // Edit mode sets flag 10 again and calls fetchDetails; otherwise loadDetails gets the
        // filter with that flag cleared.
        val result = if (requestValues.isEditMode) {
            requestValues.filter.addFlags(10)
            eventRepository.fetchDetails(requestValues.event, requestValues.filter)
        } else eventRepository.loadDetails(requestValues.event, requestValues.filter)

        return when (result) {
            is Result2.Success -> Result2.Success(ResponseValue(result.data as Event))
            is Result2.Failure -> result
        }
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val event: Event,
        val isEditMode: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(val event: Event) : UseCase.ResponseValue
}
