/*
 * Calls the repository's loadList with the request's filter and reports only whether it succeeded.
 * Any success payload is dropped and replaced by an empty ResponseValue.
 */
package app.module.customdata

import ai.result.ModuleFilter
import ai.result.Result2
import app.custommodule.CustomModuleDataManager
import usecase.TypedUseCase as UseCase

class DeleteCustomModuleData(
    private val repository: CustomModuleDataManager
) : UseCase<DeleteCustomModuleData.RequestValue, DeleteCustomModuleData.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        val result =
            repository.loadList(requestValues.filter)
        return when (result) {
            is Result2.Success<*> -> {
                Result2.Success(ResponseValue())

            }

            is Result2.Failure -> {
                // A failure is returned as is, so the caller sees the repository's own error.
                result
            }
        }
    }

    data class RequestValue(
        val filter: ModuleFilter
    ) : RequestValues

    class ResponseValue(
    ) : UseCase.ResponseValue
}
