/*
 * Reads stored custom field values for a module filter and returns them as a typed list. A failure
 * from the read is passed back as it is.
 */
package customfield.usecase

import app.custommodule.CustomFieldValueManager
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.model2.CustomFieldValue
import usecase.TypedUseCase as UseCase

class CustomFieldsUseCase(private val repository: CustomFieldValueManager) :
    UseCase<CustomFieldsUseCase.RequestValue, CustomFieldsUseCase.ResponseValue>() {
    override suspend fun executeUseCase(requestValues: RequestValue): Result<ResponseValue> {
        return when (val result =
            repository.readLocal(requestValues.filter)) {
            is Result.Success -> Result.Success(
                ResponseValue(
                    (result.data as Iterable<*>).filterIsInstance<CustomFieldValue>()
                )
            )

            else -> result as Result.Failure
        }
    }

    data class RequestValue(val filter: ModuleFilter):
        usecase.UseCase.RequestValues

    data class ResponseValue(val customFields: List<CustomFieldValue>) :
        usecase.UseCase.ResponseValue
}
