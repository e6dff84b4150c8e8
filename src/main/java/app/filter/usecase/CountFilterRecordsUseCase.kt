/*
 * Counts the records that match a ModuleFilter and its JSON criteria through FiltersRepository,
 * and wraps the count in ResponseValue.
 */
package app.filter.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.filter4.FiltersRepository
import org.json.JSONObject
import usecase.UseCase

class CountFilterRecordsUseCase(private val filtersRepository: FiltersRepository) : UseCase() {
    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<Any?> {
        // A request of any type other than RequestValue throws ClassCastException here.
        val inputValues = requestValues as RequestValue
        val record = filtersRepository.countFilters(inputValues.filter, inputValues.filterJSONObject)
        // A success must carry an Int. Any other result is returned unchanged as the repository's
        // Failure.
        if (record is Result2.Success<*>) {
            return Result2.Success(ResponseValue(record.data as Int))
        }
        return record as Result2.Failure
    }

    data class RequestValue(val filter: ModuleFilter, val filterJSONObject: JSONObject) : UseCase.RequestValues

    data class ResponseValue(
        val count: Int
    ) : UseCase.ResponseValue
}
