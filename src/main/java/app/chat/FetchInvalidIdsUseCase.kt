/*
 * Sends an organisation id and a JSON payload to the support repository's remote contact
 * validation, and returns the resulting JSON array as the invalid ids.
 */
package app.chat

import app.bots.channel.SupportRepository
import ai.result.Result2 as Result
import org.json.JSONArray
import org.json.JSONObject
import usecase.TypedUseCase as UseCase

class FetchInvalidIdsUseCase(
    private val imRepository: SupportRepository
) : UseCase<FetchInvalidIdsUseCase.RequestValues, FetchInvalidIdsUseCase.ResponseValues>() {
    override suspend fun executeUseCase(requestValues: RequestValues): Result<ResponseValues> {
        val result = imRepository.remote.validateContacts(
            requestValues.orgId,
            requestValues.payload
        )
        return if (result is Result.Success<*>) {
            // The success data is cast to JSONArray without a check; any other result is returned
            // as a failure without being wrapped again.
            Result.Success(ResponseValues(result.data as JSONArray))
        } else result as Result.Failure
    }

    data class RequestValues(val orgId: String, val payload: JSONObject) : UseCase.RequestValues

    data class ResponseValues(val invalidIds: JSONArray) : UseCase.ResponseValue
}
