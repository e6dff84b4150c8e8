/*
 * Returns the CustomModule list for a filter. It reads local data first and falls back to the
 * repository's refresh when the read fails, comes back empty, or a refresh was requested.
 */
package app.domain.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RecordRepository
import app.model2.CustomModule
import usecase.UseCase

class GetModulesUseCase (private val repository: RecordRepository) : UseCase() {

  data class RequestValue(
        val filter: ModuleFilter,
        val refresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(val customModules: List<CustomModule>) : UseCase.ResponseValue

    public override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> {
        return execute(requestValues as RequestValue)
    }

    protected suspend fun execute(requestValues: RequestValue): Result2<ResponseValue> {
        val filter = requestValues.filter
        var result = repository.readLocal(filter = filter)
        // Example: a local success with an empty list and refresh false still calls refreshItems,
        // and that call's result replaces the local one; a local failure likewise returns whatever
        // the refresh produces.
        result = when (result) {
            is ai.result.Result2.Failure -> {
                repository.refreshItems(filter)
            }
            is ai.result.Result2.Success ->
                if ((result.data as Iterable<*>).toList().isEmpty() || requestValues.refresh) {
                    repository.refreshItems(filter)
                } else {
                    result
                }
        }

        // The data is copied into a list via toList, and a success whose data is not iterable
        // throws ClassCastException.
        return when (result) {
            is Result2.Success -> Result2.Success(
                ResponseValue((result.data as Iterable<CustomModule>).toList())
            )
            else -> result as Result2.Failure
        }
    }
}
