/*
 * Loads the bots for the filter's record id, either from the repository cache or by asking the
 * repository to refresh. A refresh request skips the cache. Both paths turn the returned data into
 * a list of IMBot.
 */
package app.chat

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.bots.channel.SupportRepository
import app.im.model2.IMBot
import usecase.TypedUseCase as UseCase

class GetBotList(private val imRepository: SupportRepository) : UseCase<GetBotList.RequestValues, GetBotList.ResponseValues>() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result<ResponseValues> {
        return when {
            // On refresh the request goes straight to the repository, so the cache is never read.
            requestValues.isRefresh -> fetchBots(requestValues)
            else -> {
                val result = imRepository.cache.getAllBots(requestValues.filter.recordId)
                // A successful but empty cache result is returned as an empty list and is not
                // refetched. Elements that are not IMBot are dropped.
                when (result) {
                    is Result.Success<*> -> Result.Success(ResponseValues((result.data as Iterable<*>).filterIsInstance<IMBot>()))
                    // Falls back to the remote source when the cache lookup fails.
                    else -> fetchBots(requestValues)
                }
            }
        }
    }

    private suspend fun fetchBots(botRequest: RequestValues): Result<ResponseValues> {
        val result = imRepository.refresh(botRequest.filter)
        return when (result) {
            is Result.Success<*> -> Result.Success(ResponseValues((result.data as Iterable<*>).filterIsInstance<IMBot>()))
            else -> result as Result.Failure
        }
    }

    data class RequestValues(val filter: ModuleFilter, val isRefresh: Boolean) : UseCase.RequestValues
    data class ResponseValues(val bots: List<IMBot>) : UseCase.ResponseValue
}
