/*
 * Returns a single call by refreshing the repository cache when asked and the network is
 * reachable, and by reading local storage otherwise. Failures are returned as they came, and
 * success data must be a Call2.
 */
package calls.assign

import ai.result.ModuleFilter
import ai.result.Result2
import app.call.Call2
import network.NetworkUtils
import io.CallsRepository
import usecase.UseCase

class RefreshCallUseCase(private val callRepository: CallsRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<Any?> {
        return refreshCall(requestValues as RequestValue)
    }

    protected suspend fun refreshCall(requestValue: RequestValue): Result2<Any?> {
        // If refresh is true but there is no network, this reads locally instead of failing.
        // Because of &&, the network is checked only when refresh is true.
        val res = when (requestValue.refresh && NetworkUtils.isNetworkAvailable()) {
            true -> {
                callRepository.refreshCache(requestValue.filter)
            }
            false -> {
                callRepository.loadFromLocal(requestValue.filter)
            }
        }
        return when (res) {
            is Result2.Success<*> -> {
                Result2.Success(ResponseValue(res.data as Call2))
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

    data class ResponseValue(val call: Call2) : UseCase.ResponseValue

}
