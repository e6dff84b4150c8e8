/*
 * Reads one bot from the repository cache and wraps it in a response. The lookup is keyed by the
 * filter's record id and modification time. A failed lookup is returned as the failure, and
 * nothing is fetched remotely.
 */
package app.chat

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.bots.channel.SupportRepository
import app.im.model2.IMBot
import usecase.TypedUseCase as UseCase

class GetBot(private val imRepository: SupportRepository) : UseCase<GetBot.RequestValues, GetBot.ResponseValues>() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result<ResponseValues> {
        // The modification time is passed as its string form, alongside the record id.
        val result = imRepository.cache.findBot(
            requestValues.filter.recordId,
            requestValues.filter.modifiedAt.toString()
        )
        return when (result) {
            is Result.Success<*> -> Result.Success(ResponseValues(result.data as IMBot))
            else -> result as Result.Failure
        }
    }

    data class RequestValues(val filter: ModuleFilter) : UseCase.RequestValues
    data class ResponseValues(val bot: IMBot) : UseCase.ResponseValue
}
