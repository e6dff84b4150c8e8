/*
 * Wraps the repository's createTransition call as a suspend use case that saves a blueprint.
 * executeUseCase casts the generic request to RequestValue, and saveBlueprint sends the filter and
 * request body, then maps the result.
 */
package app.blueprint.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.blueprint.BlueprintRepository
import org.json.JSONObject
import usecase.UseCase

class SaveBlueprintUseCase(
    private val blueprintRepository: BlueprintRepository
) : UseCase() {

    data class RequestValue(val filter: ModuleFilter, val requestBody: JSONObject) : RequestValues

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> {
        requestValues as RequestValue
        return saveBlueprint(requestValues)
    }

    private suspend fun saveBlueprint(requestValue: RequestValue): Result2<ResponseValue> {
        // A success payload is cast to Boolean, which throws ClassCastException for other types.
        // Failures return unchanged.
        return when (val result = blueprintRepository.createTransition(requestValue.filter, requestValue.requestBody)) {
            is Result2.Success -> {
                Result2.Success(ResponseValue(result.data as Boolean))
            }
            is Result2.Failure -> {
                result
            }
        }
    }

    data class ResponseValue(val successMessage: Boolean) : UseCase.ResponseValue
}
