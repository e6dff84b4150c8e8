package app.pins2

import ai.result.ModuleFilter
import ai.result.Result2
import pins.PinsRepository2
import usecase.TypedUseCase as UseCase

/**
 * Pins the filter's ids to the ticket. The response maps each id to the server's status for it
 * (for example "UNPROCESSABLE_ENTITY").
 */
class PinMapUseCase(private val pinsRepository: PinsRepository2) :
    UseCase<PinMapUseCase.RequestValue, PinMapUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        return loadPinMap(requestValues)
    }

    protected suspend fun loadPinMap(requestValue: RequestValue): Result2<ResponseValue> {
        return when (val result = pinsRepository.syncPinMap(requestValue.filter)) {
            // Only the Map shape is enforced here; its key and value types are left unchecked.
            is Result2.Success -> Result2.Success(ResponseValue(result.data as Map<*, *>))
            is Result2.Failure -> result
        }
    }

    data class RequestValue(val filter: ModuleFilter) : UseCase.RequestValues

    data class ResponseValue(val data: Map<*, *>) : UseCase.ResponseValue
}
