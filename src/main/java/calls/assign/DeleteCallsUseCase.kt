/*
 * Runs one of two repository calls, chosen by the request's deleteOnlyInDb flag, and reduces the
 * outcome to either an empty ResponseValue or the repository's own failure. executeUseCase is the
 * entry point and narrows the generic request to this class's RequestValues before delegating.
 */
package calls.assign

import ai.result.ModuleFilter
import ai.result.Result2
import io.CallsRepository
import usecase.UseCase

class DeleteCallsUseCase(private val callsRepository: CallsRepository) : UseCase() {


    /**
     * The cast throws ClassCastException if a request of another type is passed.
     */
    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<Any?> {
        return deleteCalls(requestValues as RequestValues)
    }

    protected suspend fun deleteCalls(requestValues: RequestValues): Result2<Any?> {

        // True deletes from the local store only through fetchFirst; false goes to loadList. Both
        // return a Result2 that is mapped below.
        val res = when (requestValues.deleteOnlyInDb) {
            false -> {
                callsRepository.loadList(requestValues.filter)
            }
            true -> {
                callsRepository.localRepository.fetchFirst(requestValues.filter)
            }
        }
        return when (res) {
            is Result2.Success<*> -> {
                // Any data carried by the success is dropped, so callers learn only that the call
                // succeeded.
                Result2.Success(ResponseValue())
            }
            is Result2.Failure -> {
                res
            }
        }
    }

    data class RequestValues(val filter: ModuleFilter, val deleteOnlyInDb: Boolean) : UseCase.RequestValues

    class ResponseValue : UseCase.ResponseValue

}
