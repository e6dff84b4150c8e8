/*
 * Loads one call's details, using fetchDetails in edit mode and loadDetails otherwise, and wraps
 * the returned Call2 in a ResponseValue. The request's filter has its flags changed before either
 * repository call, so callers that reuse a filter see the change.
 */
package calls.assign

import ai.result.ModuleFilter
import ai.result.Result2
import app.call.Call2
import io.CallsRepository
import usecase.UseCase

class GetCallUseCase(private val callsRepository: CallsRepository) : UseCase() {


    override suspend fun executeUseCase(requestValues: RequestValues): Result2<Any?> {
        return getCallDetails(requestValues as RequestValue)
    }

    protected suspend fun getCallDetails(requestValue: RequestValue): Result2<Any?> {


        // Clearing flag 10 first keeps a flag left on a reused filter by an earlier edit-mode
        // request from reaching loadDetails.
        requestValue.filter.clearFlags(10)

        val response = when (requestValue.isEditMode) {
            true -> {
                requestValue.filter.addFlags(10)
                callsRepository.fetchDetails(requestValue.call, requestValue.filter)
            }
            false -> {
                callsRepository.loadDetails(requestValue.call, requestValue.filter)
            }
        }
        return when (response) {
            is Result2.Success<*> -> {
                // If the success data is not a Call2, this throws ClassCastException instead of
                // returning a Failure.
                Result2.Success(ResponseValue(response.data as Call2))
            }
            is Result2.Failure -> {
                response
            }
        }
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val call: Call2,
        val isEditMode: Boolean
    ) : RequestValues

    data class ResponseValue(val call: Call2) : UseCase.ResponseValue

    companion object {
        const val PAGE_SIZE = 8
    }

}
