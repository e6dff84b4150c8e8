/*
 * Fetches a single CustomModule for a filter, optionally refreshing the repository first and then
 * always reading the local copy.
 */
package app.domain.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RecordRepository
import app.model2.CustomModule
import usecase.UseCase

class GetModuleUseCase (
    private val repository: RecordRepository
) : UseCase() {

    data class RequestValue(
        val filter: ModuleFilter,
        val refresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(val customModules: CustomModule) : UseCase.ResponseValue

    /**
     * The cast throws if requestValues is of another type.
     */
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> {
        return execute(requestValues as RequestValue)
    }

    /**
     * The refresh result is discarded, and only loadFromLocal decides the outcome. A success whose
     * data is not a CustomModule, or a non-Success result that is not a Failure, throws
     * ClassCastException.
     */
    protected suspend fun execute(requestValue: RequestValue): ai.result.Result2<
            GetModuleUseCase.ResponseValue> {
        val filter = requestValue.filter
        if (requestValue.refresh) {
            repository.refreshItems(filter)
        }

        return when (val result = repository.loadFromLocal(filter)) {
            is Result2.Success ->
                Result2.Success<ResponseValue>(ResponseValue(result.data as CustomModule))
            else -> result as Result2.Failure
        }
    }
}
