/*
 * Loads pins from local storage, or on refresh first calls addPin and then refreshItems. Only the
 * Pin elements of the resulting list are returned, and a failure from the read is passed through
 * unchanged.
 */
package app.pins2

import ai.result.ModuleFilter
import ai.result.Result2
import app.pins.Pin
import pins.PinsRepository2
import usecase.TypedUseCase as UseCase

class GetPinsUseCase(private val pinsRepository: PinsRepository2) :
    UseCase<GetPinsUseCase.RequestValues, GetPinsUseCase.ResponseValue>() {
     override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> {
        return getPins(requestValues);
     }

    private suspend fun getPins(requestValues: RequestValues): Result2<ResponseValue> {
        // addPin's result is discarded, so its failure does not stop the refresh.
        val result = if(!requestValues.refresh) pinsRepository.readLocal(requestValues.filter) else {
            pinsRepository.addPin(requestValues.filter)
            pinsRepository.refreshItems(requestValues.filter);
        }

        // result.data must be Iterable or the cast throws; elements that are not Pin are dropped.
        return when (result) {
            is Result2.Success -> Result2.Success(
                ResponseValue(
                    (result.data as Iterable<*>).filterIsInstance<Pin>()
                )
            )
            is Result2.Failure -> result
        }
    }

    data class RequestValues(val filter: ModuleFilter, val refresh: Boolean) : UseCase.RequestValues{

    }

    data class ResponseValue(val pins: List<Pin>) : UseCase.ResponseValue{

    }
}
