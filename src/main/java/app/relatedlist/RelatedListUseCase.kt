/*
 * Loads related-list items for a module filter, reading local storage first and calling
 * refreshItems when the caller asks for a refresh or when the local read succeeds with no items.
 * Successful data is narrowed to RelatedListItem entries and wrapped in a ResponseValue. Failures
 * are passed through unchanged.
 */
package app.relatedlist

import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RecordRepository
import app.model2.RelatedListItem
import usecase.TypedUseCase as UseCase

class RelatedListUseCase(private val repository: RecordRepository) :
    UseCase<RelatedListUseCase.RequestValue, RelatedListUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        return fetchList(requestValues)
    }

    protected suspend fun fetchList(requestValues: RequestValue): Result2<ResponseValue> {
        val result = if (requestValues.refresh) {
            repository.refreshItems(requestValues.filter)
        } else {
            val localResult = repository.readLocal(requestValues.filter)
            // The `!= false` test also treats Success data that is not an Iterable as empty,
            // because the safe cast gives null. Only a non-empty Iterable keeps the local result.
            if (localResult is Result2.Success && (localResult.data as? Iterable<*>)?.none() != false) {
                repository.refreshItems(requestValues.filter)
            } else {
                localResult
            }
        }

        // Elements that are not RelatedListItem are dropped, and data that is not an Iterable
        // becomes an empty list.
        return when (result) {
            is Result2.Success ->
                Result2.Success(ResponseValue((result.data as? Iterable<*>)?.filterIsInstance<RelatedListItem>().orEmpty()))
            is Result2.Failure -> result
        }
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val refresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(
        val relatedListItems: List<RelatedListItem>
    ) : UseCase.ResponseValue
}
