/*
 * Loads a list of snippets through the repository and wraps it in this use case's response type.
 * The request's filter, type and refresh flag pass straight to loadSnippets, and a failed result
 * comes back unchanged.
 */
package app.usecase

import usecase.TypedUseCase as UseCase
import app.model4.Snippet
import repository.SnippetsRepository
import ai.result.ModuleFilter
import ai.result.Result2

class MySnippetsUseCase(
    private val repository: SnippetsRepository
) : UseCase<MySnippetsUseCase.MySnippetsRequest, MySnippetsUseCase.ResponseValue>() {
    override suspend fun executeUseCase(request: MySnippetsRequest): Result2<ResponseValue> {
        // My snippets are loaded without excluding any inactive agents
        return repository.loadSnippets(request.moduleFilter, request.snippetsType, request.refresh, emptyList())
            .toMySnippetsResponse()
    }

    data class MySnippetsRequest(
        val moduleFilter: ModuleFilter,
        val snippetsType: String,
        val refresh: Boolean
    ) : RequestValues

    data class ResponseValue(
        val mySnippets: List<Snippet>
    ) : UseCase.ResponseValue

    /**
     * Success data is copied with toList into a new ResponseValue, and any other result is cast to
     * Failure and returned as is.
     */
    private fun Result2<List<Snippet>>.toMySnippetsResponse(): Result2<ResponseValue> {
        return when (this) {
            is Result2.Success -> Result2.Success(ResponseValue(data.toList()))
            else -> this as Result2.Failure
        }
    }
}
