package app.module.customdata

import ai.result.ModuleFilter
import ai.result.Result2
import app.custommodule.CustomModuleDataManager
import usecase.UseCase

/**
 * Gets the custom module data for a filter, either synced or fetched from the server.
 */
class CustomModuleDataUseCase(private val customModuleDataRepository: CustomModuleDataManager) : UseCase() {

    data class RequestValue
    constructor(val filter: ModuleFilter, val refresh: Boolean, val getRemoteData: Boolean = false) : UseCase.RequestValues

    data class ResponseValue constructor(val customModuleData: List<*>) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<ResponseValue> {
        // The cast throws if requestValues is a different RequestValues type, so callers
        // must pass RequestValue.
        return fetchCustomModuleData(requestValues as RequestValue)
    }

    protected suspend fun fetchCustomModuleData(
            requestValues: RequestValue
    ): Result2<ResponseValue> {

        // getRemoteData defaults to false, so syncing is the default path; refresh is never read
        // here.
        val result = if (!requestValues.getRemoteData)
            customModuleDataRepository.syncRecords(requestValues.filter)
        else
            customModuleDataRepository.fetchAndStoreList(requestValues.filter)

        if (result is Result2.Success<*>) {
            return Result2.Success(ResponseValue((result.data as Iterable<*>).toList()))
        } else {
            // Any non-Success result is cast to Failure; another Result2 subtype would throw here.
            return result as Result2.Failure
        }
    }
}
