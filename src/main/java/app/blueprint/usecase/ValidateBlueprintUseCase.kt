/*
 * Wraps the repository's putTransition call as a suspend use case that validates a blueprint
 * request body. executeUseCase casts the generic request to the nested RequestValues, and
 * validateBlueprint maps a successful result to the invalid fields it reports.
 */
package app.blueprint.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.blueprint.BlueprintRepository
import org.json.JSONArray
import org.json.JSONObject
import usecase.UseCase

class ValidateBlueprintUseCase(
    private val blueprintRepository: BlueprintRepository
) : UseCase() {

    data class RequestValues(val filter: ModuleFilter, val requestBody: JSONObject) : UseCase.RequestValues

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<UseCase.ResponseValue> {
        requestValues as RequestValues
        return validateBlueprint(requestValues)
    }

    private suspend fun validateBlueprint(requestValues: RequestValues): Result2<UseCase.ResponseValue> {
        // A success payload must be a JSONArray, held as invalidFields, or the cast throws
        // ClassCastException. A Failure passes through unchanged.
        return when (val result = blueprintRepository.putTransition(requestValues.filter, requestValues.requestBody)) {
            is Result2.Success -> {
                Result2.Success(ResponseValues(result.data as JSONArray))
            }
            is Result2.Failure -> {
                result
            }
        }
    }

    data class ResponseValues(val invalidFields: JSONArray) : UseCase.ResponseValue
}
