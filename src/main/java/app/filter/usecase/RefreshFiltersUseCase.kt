/*
 * Returns a filter's detail as a FilterListItem. It prefers the locally stored copy and falls back
 * to refreshing the cache, and both paths convert Filters through the repository's toFilterModel.
 */
package app.filter.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.filter4.Filters
import app.filter4.FiltersRepository
import app.filters.FilterListItem
import usecase.UseCase

class RefreshFiltersUseCase(private val filtersRepository: FiltersRepository) :
    UseCase() {

    /**
     * Never returns a failure: a failed cache refresh becomes a success with a null filterDetail.
     */
    private suspend fun fetchFilterDetail(filter: ModuleFilter): Result2<Any?> {
        val cacheRecord = filtersRepository.refreshCache(filter)
        return if (cacheRecord is Result2.Success)
            Result2.Success(
                ResponseValue(
                    filtersRepository.toFilterModel(cacheRecord.data as Filters)
                )
            )
        else
            Result2.Success(
                ResponseValue(
                    null
                )
            )
    }

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<Any?> {
        val inputValues = requestValues as RequestValue
        // When isRefresh is set, the cache is refreshed and its returned value is dropped before
        // the local load. If that load then fails, fetchFilterDetail runs again, so refreshCache
        // is called twice.
        if (inputValues.isRefresh) {
            fetchFilterDetail(inputValues.filter)
        }
        val record = filtersRepository.loadFromLocal(inputValues.filter)
        return if (record is Result2.Success) Result2.Success(
            ResponseValue(
                filtersRepository.toFilterModel(
                    record.data as Filters
                )
            )
        ) else fetchFilterDetail(inputValues.filter)
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val isRefresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(
        val filterDetail: FilterListItem?
    ) : UseCase.ResponseValue
}
