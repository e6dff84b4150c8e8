package app.pins2

import ai.result.ModuleFilter
import ai.result.Result2
import pins.PinsRepository2
import usecase.UseCase

class PinMapUseCase(private val pinsRepository: PinsRepository2): UseCase() {
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<Any?> {
        // The cast throws on null or on a request of another type, so only this class's
        // RequestValue is accepted.
        val requestValue = requestValues as RequestValue
        return loadPinMap(requestValue)
    }

    protected suspend fun loadPinMap(requestValue: RequestValue): Result2<Any?> {
        val filter = requestValue.filter
        val result = pinsRepository.syncPinMap(filter)
        if(result is Result2.Success<*>) {
            // Only the Map shape is enforced here; its key and value types are left unchecked.
            val map = result.data as Map<*,*>
            val response = ResponseValue(map)
            return Result2.Success(response)
        }
        return result as Result2.Failure

    }

    data class RequestValue(val filter: ModuleFilter) : RequestValues

    data class ResponseValue(val data: Map<*,*>) : UseCase.ResponseValue
}
