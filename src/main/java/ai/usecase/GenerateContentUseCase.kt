/*
 * Sends a query plus up to three optional extra texts to the repository's search call under a
 * module filter, and returns the AiResponse it produces as generated content. executeUseCase
 * forwards to doExecute, which passes the five request fields in order and turns the repository's
 * Result2 into one carrying this use case's response.
 */
package ai.usecase

import ai.chat.AiRepository
import ai.model.AiResponse
import ai.result.ModuleFilter
import ai.result.Result2
import usecase.TypedUseCase as UseCase

class GenerateContentUseCase(private val repository: AiRepository) : UseCase<GenerateContentUseCase.GenerateContentRequest, GenerateContentUseCase.GenerateContentResponse>() {

    override suspend fun executeUseCase(requestValues: GenerateContentRequest): Result2<GenerateContentResponse> {
        return doExecute(requestValues as GenerateContentRequest)
    }

    protected suspend fun doExecute(request: GenerateContentRequest): Result2<GenerateContentResponse> {
        val result = repository.search(
            request.filter,
            request.query,
            request.extraText,
            request.extraTextTwo,
            request.extraTextThree
        )
        // The error of a Failure is carried over unchanged; Success data must be an AiResponse or
        // the cast throws.
        return when (result) {
            is Result2.Success -> Result2.Success(GenerateContentResponse(result.data as AiResponse))
            is Result2.Failure -> Result2.Failure(result.error)
        }
    }

    class GenerateContentRequest(
        val filter: ModuleFilter,
        val query: String,
        val extraText: String? = null,
        val extraTextTwo: String? = null,
        val extraTextThree: String? = null
    ) : RequestValues

    class GenerateContentResponse(val generatedContent: AiResponse) : ResponseValue
}
