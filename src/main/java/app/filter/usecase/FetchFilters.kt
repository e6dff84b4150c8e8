/*
 * Loads a module's saved filters through FiltersRepository and maps each returned Filters record
 * to a FilterListItem that keeps only its id and name. The request's refresh flag decides the
 * repository call, and the list goes back wrapped in a FilterResponse.
 */
package app.filter.usecase

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.filter4.Filters
import app.filter4.FiltersRepository
import app.filters.FilterListItem
import org.json.JSONArray
import usecase.UseCase

class FetchFilters(val filtersRepository: FiltersRepository) : UseCase()  {

    data class FetchRequest(val filter: ModuleFilter, val refresh: Boolean) : UseCase.RequestValues
    data class FilterResponse(val filtersList: List<FilterListItem>) : UseCase.ResponseValue

    /**
     * The cast throws ClassCastException unless given this class's own FetchRequest.
     */
    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result<Any?> {
        return fetchFilters(requestValues as FetchRequest)
    }

    protected suspend fun fetchFilters(request: FetchRequest): Result<Any?> {
        // With refresh true the items come from refreshItems; with false they come only from the
        // local copy via readLocal.
        val filters = when (request.refresh) {
            true -> filtersRepository.refreshItems(request.filter)
            false -> filtersRepository.readLocal ( request.filter )
        }

        // Any result other than Success, failures included, still returns Success with an empty
        // FilterResponse.
        if (filters is Result.Success) {
            // The Success data must be a List of Filters; data that is not a List throws
            // ClassCastException here.
            val list = (filters.data as List<Filters>).toMutableList()
            val filterList: MutableList<FilterListItem>? = mutableListOf()
            list.forEach {
                // Each item starts with an empty JSONArray, so no criteria are copied from the
                // record.
                val item = FilterListItem( it.filterId, it.filterName, JSONArray())
                filterList?.add(item)
            }
            return Result.Success(FilterResponse(filterList ?: listOf()))
        }
        return Result.Success(FilterResponse(listOf()))
    }

}
