/*
 * Wraps the repository's postTransition call as a suspend use case that stores a blueprint draft.
 * executeUseCase casts the generic request to RequestValue, and saveBlueprintDraft sends the
 * filter with the draft JSON and maps the result.
 */
package app.blueprint.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.blueprint.BlueprintRepository
import org.json.JSONObject
import usecase.UseCase

class SaveBlueprintDraftUseCase (
    private val blueprintRepository: BlueprintRepository
): UseCase() {

    data class RequestValue(
        val filter: ModuleFilter,
        val draftData: JSONObject
    ) : RequestValues

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> {
        requestValues as RequestValue
        return saveBlueprintDraft(requestValues)
    }

    private suspend fun saveBlueprintDraft(requestValue: RequestValue): Result2<ResponseValue> {
        // A success payload must be a JSONObject or the cast throws ClassCastException. A Failure
        // is passed through as is.
        return when (val result = blueprintRepository.postTransition(requestValue.filter, requestValue.draftData)) {
            is Result2.Success -> {
                Result2.Success(ResponseValue(result.data as JSONObject))
            }
            is Result2.Failure -> {
                result
            }
        }
    }

    data class ResponseValue(val successMessage: JSONObject) : UseCase.ResponseValue
}
