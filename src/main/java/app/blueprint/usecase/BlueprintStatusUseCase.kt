/*
 * Wraps the repository's triggerTransitions call as a suspend use case. executeUseCase casts the
 * generic request to RequestValue, and fetchBlueprintStatus maps the repository result into a
 * ResponseValue.
 */
package app.blueprint.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.blueprint.BlueprintRepository
import usecase.UseCase

class BlueprintStatusUseCase(
    private val blueprintRepository: BlueprintRepository
): UseCase() {

    data class RequestValue(val filter: ModuleFilter) : RequestValues

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> {
        requestValues as RequestValue
        return fetchBlueprintStatus(requestValues)
    }

    private suspend fun fetchBlueprintStatus(requestValue: RequestValue): Result2<ResponseValue> {
        // A success payload is cast to Boolean, so any other type throws ClassCastException here.
        // Failures are returned unchanged.
        return when (val result = blueprintRepository.triggerTransitions(requestValue.filter)) {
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
