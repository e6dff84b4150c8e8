/*
 * Produces one CustomModuleData for a filter, either through the server-refreshing path or the
 * local one, depending on the refresh flag. Success data is cast and wrapped in ResponseValue,
 * while failures pass through untouched.
 */
package app.module.customdata

import ai.result.ModuleFilter
import ai.result.Result2
import app.custommodule.CustomModuleDataManager
import app.model2.CustomModuleData
import usecase.TypedUseCase as UseCase

class ListCustomModuleData(
    private val repository: CustomModuleDataManager
) : UseCase<ListCustomModuleData.RequestValue, ListCustomModuleData.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        // When refresh is true the call goes to refreshCache; when it is false it goes to
        // loadFromLocal, which reads local storage. Both calls get the same filter.
        val result = if (requestValues.refresh)
            repository.refreshCache(
                filter = requestValues.filter
            ) else repository.loadFromLocal(
            filter = requestValues.filter
        )
        return when (result) {
            is Result2.Success<*> -> {
                // If the success data is not a CustomModuleData, this cast throws
                // ClassCastException.
                Result2.Success(ResponseValue(customModuleRecord = result.data as CustomModuleData))
            }

            is Result2.Failure -> {
                result
            }
        }
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val refresh: Boolean
    ) : RequestValues

    data class ResponseValue(
        val customModuleRecord: CustomModuleData
    ) : UseCase.ResponseValue
}
