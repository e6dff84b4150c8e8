/*
 * Wraps the repository's fetchTransitions call as a suspend use case that loads a transition form.
 * executeUseCase casts the generic request to RequestValue, and fetchTransitionForm maps the
 * result into a ResponseValue.
 */
package app.blueprint.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.blueprint.BlueprintRepository
import org.json.JSONObject
import usecase.UseCase

class TransitionFormUseCase (
    private val blueprintRepository: BlueprintRepository
): UseCase() {

    data class RequestValue(val filter: ModuleFilter) : RequestValues

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> {
        requestValues as RequestValue
        return fetchTransitionForm(requestValues)
    }

    private suspend fun fetchTransitionForm(requestValue: RequestValue): Result2<ResponseValue> {
        // On success the payload is cast to JSONObject, which throws ClassCastException otherwise.
        // A Failure is returned untouched.
        return when (val result = blueprintRepository.fetchTransitions(requestValue.filter)) {
            is Result2.Success -> {
                Result2.Success(ResponseValue(result.data as JSONObject))
            }
            is Result2.Failure -> {
                result
            }
        }
    }

    data class ResponseValue(val transitionForm: JSONObject) : UseCase.ResponseValue
}
