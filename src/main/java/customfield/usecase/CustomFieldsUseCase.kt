package customfield.usecase

import app.custommodule.CustomFieldValueManager
import ai.result.ModuleFilter
import model.Result
import usecase.TypedUseCase as UseCase

class CustomFieldsUseCase(private val repository: CustomFieldValueManager) :
    UseCase<CustomFieldsUseCase.RequestValue, CustomFieldsUseCase.ResponseValue>() {
    protected override suspend fun execute(requestValues: RequestValue): Result<ResponseValue> {
        // Only the local store is read. A success is copied into a List for the response, and any
        // other result is handed back as the failure it carries.
        return when (val result =
            repository.readLocal(requestValues.filter)) {
            is Result.Success -> Result.Success(
                ResponseValue(
                    result.data.toList()
                )
            )

            else -> result as Result.Failure
        }
    }

    data class RequestValue(val filter: ModuleFilter):
        usecase.UseCase.RequestValues

    data class ResponseValue(val customFields: List<CustomField>) :
        usecase.UseCase.ResponseValue
}
