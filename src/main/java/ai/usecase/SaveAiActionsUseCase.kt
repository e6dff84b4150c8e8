/*
 * Passes content, a JSON array of actions and two optional extra strings to the repository's
 * executeActions call, and returns the AiResponse it yields. executeUseCase forwards to doExecute,
 * which maps Success to a SaveAiActionsResponse and copies a Failure's error.
 */
package ai.usecase

import ai.chat.AiRepository
import ai.model.AiResponse
import ai.result.ModuleFilter
import ai.result.Result2
import org.json.JSONArray
import usecase.TypedUseCase as UseCase

class SaveAiActionsUseCase(private val repository: AiRepository) : UseCase<SaveAiActionsUseCase.SaveAiActionsRequest, SaveAiActionsUseCase.SaveAiActionsResponse>() {

    override suspend fun executeUseCase(requestValues: SaveAiActionsRequest): Result2<SaveAiActionsResponse> {
        return doExecute(requestValues as SaveAiActionsRequest)
    }

    protected suspend fun doExecute(request: SaveAiActionsRequest): Result2<SaveAiActionsResponse> {
        return when (val result = repository.executeActions(
            request.filter, request.content, request.actions, request.extraOne, request.extraTwo
        )) {
            is Result2.Success -> Result2.Success(SaveAiActionsResponse(result.data as AiResponse))
            is Result2.Failure -> Result2.Failure(result.error)
        }
    }

    /**
     * extraOne and extraTwo have no default values, so every caller passes them explicitly, null
     * included.
     */
    class SaveAiActionsRequest(
        val filter: ModuleFilter,
        val content: String,
        val actions: JSONArray,
        val extraOne: String?,
        val extraTwo: String?
    ) : RequestValues

    class SaveAiActionsResponse(val aiResponse: AiResponse) : ResponseValue
}
