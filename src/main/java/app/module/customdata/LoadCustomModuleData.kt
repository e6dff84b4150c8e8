/*
 * Gets the details of one CustomModuleData under a filter and returns the resulting record. When
 * isUpdate is set it uses fetchDetails, otherwise loadDetails. Failures are passed back unchanged.
 */
package app.module.customdata

import ai.result.ModuleFilter
import ai.result.Result2
import app.custommodule.CustomModuleDataManager
import app.model2.CustomModuleData
import usecase.TypedUseCase as UseCase

class LoadCustomModuleData(
    private val repository: CustomModuleDataManager
) : UseCase<LoadCustomModuleData.RequestValue, LoadCustomModuleData.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        // Both branches pass the same record and filter in the same order; only the repository
        // method differs.
        val result = if (requestValues.isUpdate)
            repository.fetchDetails(
                requestValues.customModuleData,
                requestValues.filter
            ) else repository.loadDetails(
            requestValues.customModuleData,
            requestValues.filter
        )
        return when (result) {
            is Result2.Success<*> -> {
                // The success data is cast to CustomModuleData; data of any other type throws
                // ClassCastException.
                Result2.Success(ResponseValue(customModuleData = result.data as CustomModuleData))

            }

            is Result2.Failure -> {
                result
            }
        }
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val customModuleData: CustomModuleData,
        val isUpdate: Boolean
    ) : RequestValues

    data class ResponseValue(
        val customModuleData: CustomModuleData
    ) : UseCase.ResponseValue
}
