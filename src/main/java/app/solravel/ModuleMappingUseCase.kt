/*
 * Fetches module string entries for a ModuleFilter through RecordRepository.syncRecords, wraps a
 * successful list in ResponseValue and passes failures on unchanged.
 */
package app.solravel

import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RecordRepository
import organization.PortalStringEntry
import usecase.UseCase

class ModuleMappingUseCase(private val repository: RecordRepository) :
    UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<Any?> {
        // Request values must be this class's RequestValue; any other subtype fails the cast with
        // a ClassCastException.
        return loadItems(requestValues as RequestValue)
    }

    protected suspend fun loadItems(requestValue: RequestValue): Result2<Any?> {
        val request = requestValue.filter
        val getItemsResult = repository.syncRecords(request)
        return if (getItemsResult is Result2.Success) {
            // toList copies the repository's list, so the response holds its own list.
            val response = ResponseValue((getItemsResult.data as List<PortalStringEntry>).toList())
            Result2.Success(response)
        } else {
            getItemsResult as Result2.Failure
        }
    }

    data class RequestValue(val filter: ModuleFilter, val refresh: Boolean) : UseCase.RequestValues

    data class ResponseValue(val moduleMappings: List<PortalStringEntry>) : UseCase.ResponseValue
}
