package app.pins2

import ai.result.ModuleFilter
import ai.result.Result2
import app.pins.Pin
import pins.PinsRepository2
import usecase.UseCase

class PinsUseCase(private val pinsRepository: PinsRepository2): UseCase() {
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<Any?> {
        // The cast throws if null or any other RequestValues type is passed, so callers must
        // supply this class's RequestValue.
        val requestValue = requestValues as RequestValue
        return loadPins(requestValue)
    }

    protected suspend fun loadPins(requestValue: RequestValue): Result2<Any?> {
        val filter = requestValue.filter
        val pins = requestValue.pins
        val result = pinsRepository.syncPin(filter, pins)
        if(result is Result2.Success<*>) {
            // A success is rewrapped so callers get a ResponseValue holding the Pin, not the
            // repository's raw data.
            val pinsRes = result.data as Pin
            val response = ResponseValue(pinsRes)
            return Result2.Success(response)
        }
        // Anything that is not a Success is expected to be a Failure; any other result type makes
        // this cast throw.
        return result as Result2.Failure
    }

    data class RequestValue(val filter: ModuleFilter, val pins: Pin) : RequestValues

    data class ResponseValue(val data: Pin) : UseCase.ResponseValue
}
