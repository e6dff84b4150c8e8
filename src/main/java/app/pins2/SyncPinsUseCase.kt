/*
 * Runs addPin for the given filter and wraps its Boolean outcome in a ResponseValue, passing any
 * failure through as it is.
 */
package app.pins2

import ai.result.ModuleFilter
import ai.result.Result2
import pins.PinsRepository2
import usecase.TypedUseCase as UseCase

class  SyncPinsUseCase(private val pinsRepository: PinsRepository2) :
    UseCase<SyncPinsUseCase.RequestValues, SyncPinsUseCase.ResponseValue>() {
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> {
        return syncPins(requestValues);
    }

    private suspend fun syncPins(requestValues: RequestValues): Result2<ResponseValue> {
        // A success payload that is not a Boolean makes the cast below throw.
        val result = pinsRepository.addPin(requestValues.filter)
        return when (result) {
            is Result2.Success -> Result2.Success(
                ResponseValue(
                    result.data as Boolean
                )
            )
            is Result2.Failure -> result
        }
    }

    data class RequestValues(val filter: ModuleFilter) : UseCase.RequestValues{

    }

    data class ResponseValue(val success: Boolean) : UseCase.ResponseValue{

    }
}
