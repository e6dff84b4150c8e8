package app.usecase

import usecase.UseCase
import repository.SnippetsRepository
import ai.result.ModuleFilter
import ai.result.Result2

class SharedSnippetsUseCase(
    private val repository: SnippetsRepository
) : UseCase<SharedSnippetsUseCase.RequestValue, SharedSnippetsUseCase.ResponseValue>() {
    override suspend fun execute(request: RequestValue): Result2<ResponseValue, *> {
        // The inactive agents from the request are handed to the repository, whereas
        // MySnippetsUseCase always passes an empty list.
        return repository.loadSnippets(
            moduleFilter = request.filter,
            modelSnippetFilter = request.snippetType,
            refresh = request.refresh,
            inactiveAgents = request.inactiveAgents
        )
            .toSharedSnippetsResponses()
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val snippetType: String,
        val refresh: Boolean,
        val inactiveAgents: List<Any>
    ) : RequestValues

    data class ResponseValue(
        val sharedSnippets: List<Any>
    ) : UseCase.ResponseValue

    /**
     * The Failure is rebuilt around the same error so its value type becomes ResponseValue.
     * toList() gives the response its own read-only list.
     */
    private fun <E> Result2<List<Any>, E>.toSharedSnippetsResponses(): Result2<ResponseValue, E> {
        return when (this) {
            is Result2.Success -> {
                Result2.Success(ResponseValue(data.toList()))
            }

            is Result2.Failure -> Result2.Failure(error)
        }
    }
}
