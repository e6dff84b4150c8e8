package app.usecase

import usecase.UseCase
import repository.SnippetsRepository
import ai.result.ModuleFilter
import ai.result.Result2

class MySnippetsUseCase(
    private val repository: SnippetsRepository
) : UseCase<MySnippetsUseCase.RequestValue, MySnippetsUseCase.ResponseValue>() {
    override suspend fun execute(request: RequestValue): Result2<ResponseValue, *> {
        // My snippets are loaded without excluding any inactive agents
        return repository.loadSnippets(request.filter, request.snippetType, request.refresh, emptyList())
            .toMySnippetsResponse()
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val snippetType: String,
        val refresh: Boolean
    ) : RequestValues

    data class ResponseValue(
        val mySnippets: List<Any>
    ) : UseCase.ResponseValue

    /**
     * Failures pass through unchanged, and the cast assumes any non-Success result is a Failure.
     * toList() gives the response its own read-only list.
     */
    private fun <E> Result2<List<Any>, E>.toMySnippetsResponse(): Result2<ResponseValue, E> {
        return when (this) {
            is Result2.Success -> Result2.Success(ResponseValue(data.toList()))
            else -> this as Result2.Failure
        }
    }
}
