package app.tags.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.remote.async.TagsRepository
import app.tags.Tags
import usecase.TypedUseCase as UseCase

class SearchTagsUseCase constructor(private val repository: TagsRepository) : UseCase<SearchTagsUseCase.RequestValue, SearchTagsUseCase.ResponseValue>() {
    /**
     * Data class to hold search parameters for tag search
     * @param filter - The module filter to search within
     * @param searchTag - The search query string
     * @param startCount - The starting index of the results
     */
    data class RequestValue(val filter: ModuleFilter, val searchTag: String, val startCount: Int) : UseCase.RequestValues

    /**
     * Data class to hold the search results
     * @param tags - List of Tags that match the search criteria
     */
    data class ResponseValue(val tags: List<Tags>) : UseCase.ResponseValue

    /**
     * Searches tags based on the provided search parameters
     * Possible states:
     * - Success: Contains the list of matching tags
     * - Failure: Contains error information if the search failed
     */
    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        // Unlike the other tag use cases, this one does not check connectivity, so an offline
        // search returns whatever searchTags yields. searchTag and startCount are forwarded as
        // given.
        val result = repository.searchTags(requestValues.filter, requestValues.searchTag, requestValues.startCount)
        // Success data is turned into a List for the response, and failures pass through
        // unchanged.
        return when (result) {
            is Result2.Success -> Result2.Success(ResponseValue((result.data as List<Tags>).toList()))
            is Result2.Failure -> result
        }
    }
}
