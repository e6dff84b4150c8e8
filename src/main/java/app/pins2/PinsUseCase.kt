/*
 * Forwards the request's filter and pin to PinsRepository2.syncPin and wraps a successful result
 * in ResponseValue.
 */
package app.pins2

import ai.result.ModuleFilter
import ai.result.Result2
import app.pins.Pin
import pins.PinsRepository2
import usecase.TypedUseCase as UseCase

/** Saves one pin of a ticket through the pins repository and gives the saved pin back. */
class PinsUseCase(private val pinsRepository: PinsRepository2) :
    UseCase<PinsUseCase.RequestValue, PinsUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        return loadPins(requestValues)
    }

    protected suspend fun loadPins(requestValue: RequestValue): Result2<ResponseValue> {
        val filter = requestValue.filter
        val pins = requestValue.pins
        // Success data is cast to Pin, which throws ClassCastException if the data is anything
        // else; a Failure passes through as is.
        return when (val result = pinsRepository.syncPin(filter, pins)) {
            is Result2.Success -> Result2.Success(ResponseValue(result.data as Pin))
            is Result2.Failure -> result
        }
    }

    data class RequestValue(val filter: ModuleFilter, val pins: Pin) : UseCase.RequestValues

    data class ResponseValue(val data: Pin) : UseCase.ResponseValue
}
