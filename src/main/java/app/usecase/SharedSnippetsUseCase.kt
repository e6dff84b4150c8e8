/*
 * Loads snippets through the repository with a list of inactive agents to exclude, then wraps a
 * successful list in this use case's response type. The request's filter, type and refresh flag
 * pass straight to loadSnippets.
 */
package app.usecase

import usecase.TypedUseCase as UseCase
import agent2.Agents
import app.model4.Snippet
import repository.SnippetsRepository
import ai.result.ModuleFilter
import ai.result.Result2

class SharedSnippetsUseCase(
    private val repository: SnippetsRepository
) : UseCase<SharedSnippetsUseCase.SharedSnippetsRequest, SharedSnippetsUseCase.ResponseValue>() {
    override suspend fun executeUseCase(request: SharedSnippetsRequest): Result2<ResponseValue> {
        return repository.loadSnippets(
            request.moduleFilter,
            request.snippetsType,
            request.refresh,
            request.inactiveAgentsList.filterIsInstance<Agents>()
        )
            .toSharedSnippetsResponses()
    }

    /**
     * inactiveAgentsList accepts any objects, but only its Agents entries reach the repository.
     * Other entries are dropped without error, so a list with no Agents in it sends an empty list.
     */
    data class SharedSnippetsRequest(
        val moduleFilter: ModuleFilter,
        val snippetsType: String,
        val refresh: Boolean,
        val inactiveAgentsList: List<Any>
    ) : RequestValues

    data class ResponseValue(
        val sharedSnippets: List<Snippet>
    ) : UseCase.ResponseValue

    /**
     * A Failure is rebuilt around the same error rather than cast, because the payload type
     * changes from a list to ResponseValue.
     */
    private fun Result2<List<Snippet>>.toSharedSnippetsResponses(): Result2<ResponseValue> {
        return when (this) {
            is Result2.Success -> {
                Result2.Success(ResponseValue(data.toList()))
            }

            is Result2.Failure -> Result2.Failure(error)
        }
    }
}
