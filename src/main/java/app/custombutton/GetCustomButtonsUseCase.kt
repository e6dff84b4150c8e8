/*
 * Loads custom buttons for an org, department, location, module and optional layout by passing
 * these values and the refresh flag to the repository's refreshButtons; executeUseCase always
 * returns Success.
 */
package app.custombutton

import app.custom.CustomButtonRepository
import app.custom.model.CustomButtonFunction
import ai.result.Result2 as Result
import usecase.TypedUseCase as UseCase

class GetCustomButtonsUseCase internal constructor(private val customButtonRepo: CustomButtonRepository) : UseCase<GetCustomButtonsUseCase.ListRequestValues, GetCustomButtonsUseCase.ListResponseValue>() {

    data class ListRequestValues(val isRefresh: Boolean, val orgId: String, val departmentId: String, val location: String, val module: String, val layoutId: String? = null) : RequestValues
    data class ListResponseValue(val customButtons: List<CustomButtonFunction>) : ResponseValue

    override suspend fun executeUseCase(requestValues: ListRequestValues): Result<ListResponseValue> {
        // A null list from the repository becomes an empty list, so callers get an empty Success
        // rather than a failure.
        val buttons = customButtonRepo.refreshButtons(
            requestValues.departmentId, requestValues.orgId,
            requestValues.location, requestValues.module, requestValues.layoutId,
            requestValues.isRefresh
        ) as List<CustomButtonFunction>?

        return Result.Success(ListResponseValue(buttons ?: emptyList()))
    }
}
