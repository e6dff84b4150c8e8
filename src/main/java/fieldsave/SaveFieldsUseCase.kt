/*
 * Runs SelectedFieldRepo.saveSelectedFields as a typed use case: the request carries the field ids
 * and the module filter.
 */
package fieldsave

import ai.result.ModuleFilter
import ai.result.Result2
import base.BaseApplication
import dordedex.SelectedFieldRepo
import usecase.TypedUseCase
import usecase.UseCase

/** Saves the selected table fields of the filter's view on the server. */
class SaveFieldsUseCase(private val repository: SelectedFieldRepo = SelectedFieldRepo.getInstance(BaseApplication.appContext)) :
    TypedUseCase<SaveFieldsUseCase.RequestValue, Any?>() {

    /**
     * Hands the repository's Result2 back unchanged, with no checks added here.
     */
    override suspend fun executeUseCase(requestValues: RequestValue): Result2<Any?> =
        repository.saveSelectedFields(requestValues.fieldIds, requestValues.filter)

    data class RequestValue(val fieldIds: List<String>, val filter: ModuleFilter) : UseCase.RequestValues
}
