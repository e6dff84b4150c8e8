/*
 * Returns calls either refreshed through the repository or read locally, depending on the
 * request's refresh flag. Repository failures pass through unchanged, and successful data is
 * copied into a List inside a ResponseValue.
 */
package calls.assign

import ai.result.ModuleFilter
import ai.result.Result2
import app.call.Call2
import io.CallsRepository
import usecase.UseCase

class GetCallsUseCase(private val callsRepository: CallsRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<Any?> {
        return getCalls(requestValues as RequestValue)
    }

    protected suspend fun getCalls(requestValue: RequestValue): Result2<Any?> {

        val res = when (requestValue.refresh) {
            true -> {
                callsRepository.refreshItems(requestValue.filter)
            }
            false -> {
                callsRepository.readLocal(requestValue.filter)
            }
        }
        return when (res) {
            is Result2.Success<*> -> {
                // The element type is not checked by this cast, so a wrong element fails only when
                // it is read as Call2. toList gives callers a List whatever Iterable the
                // repository returned.
                Result2.Success(ResponseValue((res.data as Iterable<Call2>).toList()))
            }
            is Result2.Failure -> {
                res
            }
        }
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val refresh: Boolean
    ) : RequestValues

    data class ResponseValue(val callsList: List<Call2>) : UseCase.ResponseValue

}
