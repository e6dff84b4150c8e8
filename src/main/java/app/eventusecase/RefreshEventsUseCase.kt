package app.eventusecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.event.Event
import util.NetworkUtils
import event.dao.EventsRepository
import usecase.UseCase

class RefreshEventsUseCase(private val eventRepository: EventsRepository) :
        UseCase<RefreshEventsUseCase.RequestValue, RefreshEventsUseCase.ResponseValue>() {

    override suspend fun execute(requestValues: RequestValue): Result2<ResponseValue> {

        // refreshCache runs only when a refresh is requested and the network is available.
        // Otherwise local data is returned, even when refresh was true.
        val result = if (requestValues.refresh && NetworkUtils.isNetworkAvailable()) {
            eventRepository.refreshCache(requestValues.filter)
        } else
            eventRepository.loadFromLocal(requestValues.filter)
        return when (result) {
            is Result2.Success -> Result2.Success(ResponseValue(result.data))
            is Result2.Failure -> result
        }
    }

    data class RequestValue(
            val filter: ModuleFilter,
            val refresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(val event: Event) : UseCase.ResponseValue
}
