/*
 * Resolves a single ModuleView for a filter. When a view name is given, it looks the view up by
 * name in the repository; otherwise it loads the view from local storage. Each branch returns the
 * loaded view in a ResponseValue and returns any failure unchanged.
 */
package app.moduleview

import obratia.ModuleViewsManager
import app.velmetia.ModuleView
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import usecase.TypedUseCase as UseCase

class ViewByNameUseCase(private val repository: ModuleViewsManager): UseCase<ViewByNameUseCase.RequestValue, ViewByNameUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result<ResponseValue> {
        // isNotBlank treats whitespace as empty, so a name of "  " takes the local-load branch.
        if (requestValues.viewName.isNotBlank()) {
            val data = repository.getViewByName(requestValues.filter, requestValues.viewName)
            when (data) {
                is Result.Success<*> -> {
                    return Result.Success(ResponseValue(data.data as ModuleView))
                }
                else -> return data as Result.Failure
            }
        }
        else {
            val data = repository.loadFromLocal(requestValues.filter)
            when (data) {
                is Result.Success<*> -> {
                    return Result.Success(ResponseValue(data.data as ModuleView))
                }
                else -> return data as Result.Failure
            }
        }
    }

    /**
     * viewName defaults to empty, so leaving it out selects loadFromLocal.
     */
    data class RequestValue(val filter: ModuleFilter, val viewName: String = ""): UseCase.RequestValues
    data class ResponseValue(val view: ModuleView): UseCase.ResponseValue
}
