/*
 * Loads a single event for a filter, going through the repository's cache refresh only when asked
 * to and the network is up, and reading local data otherwise.
 */
package app.eventusecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.event.Event
import network.NetworkUtils
import event.dao.EventsRepository
import usecase.TypedUseCase as UseCase

class RefreshEventsUseCase(private val eventRepository: EventsRepository) :
        UseCase<RefreshEventsUseCase.RequestValue, RefreshEventsUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {

        // Both conditions must hold for refreshCache, so refresh=true while offline falls back to
        // loadFromLocal, as does refresh=false.
        val result = if (requestValues.refresh && NetworkUtils.isNetworkAvailable()) {
            eventRepository.refreshCache(requestValues.filter)
        } else
            eventRepository.loadFromLocal(requestValues.filter)
        // The success payload is cast to one Event, not a list, and a Failure is returned as it
        // is.
        return when (result) {
            is Result2.Success -> Result2.Success(ResponseValue(result.data as Event))
            is Result2.Failure -> result
        }
    }

    data class RequestValue(
            val filter: ModuleFilter,
            val refresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(val event: Event) : UseCase.ResponseValue
}
