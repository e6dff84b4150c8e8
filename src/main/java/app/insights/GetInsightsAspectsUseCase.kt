/*
 * Fetches insight aspects for one ticket. executeUseCase puts the entity id in a JSON body and
 * sends it with the given filter through the repository's bulkCreate. A successful payload is cast
 * to ZiaInsightsAspects and wrapped in ResponseValues.
 */
package app.insights

import ai.chat.AiRepository
import ai.result.ModuleFilter
import ai.result.Result2
import app.section.view.ZiaInsightsAspects
import org.json.JSONObject
import usecase.UseCase

class GetInsightsAspectsUseCase(private val repository: AiRepository) : UseCase() {

    override suspend fun executeUseCase(values: UseCase.RequestValues): Result2<Any?> {
        // Only this use case's RequestValues may be passed; anything else throws ClassCastException.
        val requestValues = values as RequestValues

        val bodyObj = JSONObject()
        bodyObj.put("ticketId", requestValues.entityId)

        // A Failure passes through unchanged. A Success whose data is not ZiaInsightsAspects
        // throws ClassCastException instead of becoming a Failure.
        return when (val response = repository.bulkCreate(requestValues.filter, bodyObj.toString())) {
            is Result2.Success -> Result2.Success(ResponseValues(response.data as ZiaInsightsAspects))
            is Result2.Failure -> response
        }
    }

    data class RequestValues(
        val filter: ModuleFilter,
        val entityId: String
    ) : UseCase.RequestValues

    data class ResponseValues(
        val ziaInsightsAspects: ZiaInsightsAspects,
    ) : UseCase.ResponseValue
}
