/*
 * Gets events for a filter, either from a repository refresh or from local data, and returns them
 * as a list. A caller builds RequestValue and the inherited use-case flow calls executeUseCase.
 */
package app.eventusecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.event.Event
import event.dao.EventsRepository
import usecase.TypedUseCase as UseCase

class ListEventsUseCase(private val eventsRepository: EventsRepository) :
    UseCase<ListEventsUseCase.RequestValue, ListEventsUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {

        // With refresh true the repository's refreshItems is used; with false, readLocal is used.
        val result = if (requestValues.refresh) {
            eventsRepository.refreshItems(requestValues.filter)
        } else eventsRepository.readLocal(requestValues.filter)

        // On success the payload is treated as an Iterable of Event and copied into a List, while
        // a Failure passes through unchanged.
        return when (result) {
            is Result2.Success -> Result2.Success(ResponseValue((result.data as Iterable<Event>).toList()))
            is Result2.Failure -> result
        }
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val refresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(val eventsList: List<Event>) : UseCase.ResponseValue
}
