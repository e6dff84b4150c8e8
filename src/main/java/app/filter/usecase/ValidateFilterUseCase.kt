/*
 * Asks FiltersRepository for a Boolean summary of one filter id, built from a ModuleFilter's
 * module context. Repository failures are passed through unchanged.
 */
package app.filter.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.filter4.Filters
import app.filter4.FiltersRepository
import usecase.UseCase

class ValidateFilterUseCase(private val filtersRepository: FiltersRepository) : UseCase() {
    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<Any?> {
        val inputValues = requestValues as RequestValue
        // The record and owner ids are turned into strings for the Filters constructor. The
        // remaining arguments are the same on every call.
        val filters = Filters(
            inputValues.filter.recordId.toString(),
            inputValues.filter.ownerId.toString(),
            inputValues.filter.moduleName,
            inputValues.filterId,
            "",
            1,
            null
        )
        val record = filtersRepository.loadSummary(filters)
        if (record is Result2.Success) {
            // A success must carry a Boolean.
            return Result2.Success(ResponseValue(record.data as Boolean))
        }
        return record as Result2.Failure
    }

    data class RequestValue(val filter: ModuleFilter, val filterId: String) : UseCase.RequestValues

    data class ResponseValue(
        val isSuccess: Boolean
    ) : UseCase.ResponseValue
}
