/*
 * Renames a saved filter. It builds a Filters record from the request's ModuleFilter ids and
 * modifiedAt plus the new name, then sends it to FiltersRepository.fetchDetails. The saved Filters
 * comes back in a ResponseValue, or the repository's Failure is passed through.
 */
package app.filter.usecase

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.filter4.Filters
import app.filter4.FiltersRepository
import usecase.UseCase

class RenameFilter(val filtersRepository: FiltersRepository) : UseCase()  {

    data class RenameRequest(val filter: ModuleFilter, val newName: String) : UseCase.RequestValues
    data class ResponseValue(val filter: Filters): UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result<Any?> {
        return renameFilter(requestValues as RenameRequest)
    }

    protected suspend fun renameFilter(request: RenameRequest): Result<Any?> {
        // The criteria argument is null, so only the new name and the identity fields go with the
        // record.
        val filter = Filters(request.filter.recordId.toString(), request.filter.ownerId.toString(), request.filter.moduleName, request.filter.modifiedAt.toString(), request.newName,1, null)
        val saveFilterResults =  filtersRepository.fetchDetails(filter, request.filter)
        if ( saveFilterResults is Result.Success ) {
            // The Success data is cast to Filters; any other data throws ClassCastException.
            return Result.Success(ResponseValue(saveFilterResults.data as Filters))
        } else {
            return saveFilterResults as Result.Failure
        }
    }

}
