/*
 * Fetches insight tone for one ticket through the repository's bulkUpdate, with the given filter.
 * The body is a single-key JSON object, such as {"ticketId":"42"} for entityId "42". A successful
 * payload is cast to ZiaInsightsTone and wrapped in ResponseValues.
 */
package app.insights

import ai.chat.AiRepository
import ai.result.ModuleFilter
import ai.result.Result2
import app.section.view.ZiaInsightsTone
import org.json.JSONObject
import usecase.UseCase

class GetInsightsToneUseCase(private val repository: AiRepository) : UseCase() {

    override suspend fun executeUseCase(values: UseCase.RequestValues): Result2<Any?> {
        // Only this use case's RequestValues may be passed; anything else throws ClassCastException.
        val requestValues = values as RequestValues

        val bodyObj = JSONObject()
        bodyObj.put("ticketId", requestValues.entityId)

        // Failure results are returned as they are. Success data of any other type throws
        // ClassCastException.
        return when (val response = repository.bulkUpdate(requestValues.filter, bodyObj.toString())) {
            is Result2.Success -> Result2.Success(ResponseValues(response.data as ZiaInsightsTone))
            is Result2.Failure -> response
        }
    }

    data class RequestValues(
        val filter: ModuleFilter,
        val entityId: String
    ) : UseCase.RequestValues

    data class ResponseValues(
        val ziaInsightsTone: ZiaInsightsTone,
    ) : UseCase.ResponseValue
}
